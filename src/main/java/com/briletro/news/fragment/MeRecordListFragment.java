/*
 * Shows a list of cash-out records and opens a detail screen for the tapped one. The records
 * arrive as a Serializable placed in the fragment arguments by newInstance. onCreate reads them
 * back into the shared list field. Both the adapter and the item-click handler index into that
 * same list, so a row position is also a list index. Each row shows the record's time, its payout
 * channel, the amount, the matching gold count, and three status images chosen by the record
 * state.
 */
package com.briletro.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletro.news.MeMoneyActivity;
import com.briletro.news.MeRecordMoreActivity;
import com.briletro.news.R;
import com.briletro.news.entity.RecordEnity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提现列表
 */

public class MeRecordListFragment extends Fragment {

    private static final String tag = "MeRecordListFragment";

    /**
     * Set in onCreate from the arguments and never copied. The adapter and the click handler both
     * read it, so replacing or editing it changes what both see.
     */
    public List<RecordEnity> list;
    private Context context;
    private ListView listView;

    /**
     * The only path that puts the "list" argument in place. The value must be an ArrayList of
     * RecordEnity, because onCreate casts it to ArrayList.
     */
    public static MeRecordListFragment newInstance(Serializable recordList) {
        MeRecordListFragment tabFragment = new MeRecordListFragment();
        Bundle args = new Bundle();
        args.putSerializable("list", recordList);
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without newInstance, and that would
        // throw here.
        list = (ArrayList) getArguments().getSerializable("list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_me_record_list, container, false);

        listView = (ListView) view.findViewById(R.id.me_record_list_LV);
        // The list view has no header or footer views, so the click position maps one-to-one onto
        // the index into list.
        listView.setAdapter(new myListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole record is sent as a Serializable extra under "record", so the detail
                // screen gets a copy rather than the instance held here.
                RecordEnity enity = list.get(position);
                Intent intent = new Intent(context, MeRecordMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("record", enity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Uses the list index as both the item and its id, so getItemId(3) returns 3.
     */
    private class myListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A fresh holder is filled only when a new row is inflated. For a recycled row, it is
            // replaced by the holder stored in the view's tag, so the tag always carries the child
            // views for that row.
            ViewHolder viewHolder = new ViewHolder();
            RecordEnity enity = list.get(i);

            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_me_record, null);
                viewHolder.dotIV = (ImageView) view.findViewById(R.id.item_me_record_dotIV);
                viewHolder.applyTimeTV = (TextView) view.findViewById(R.id.item_me_record_applyTimeTV);
                viewHolder.stateTopIV = (ImageView) view.findViewById(R.id.item_me_record_stateTopIV);
                viewHolder.cashOutModeTV = (TextView) view.findViewById(R.id.item_me_record_cashOutModeTV);
                viewHolder.cashOutNumTV = (TextView) view.findViewById(R.id.item_me_record_cashOutNumTV);
                viewHolder.goldNumTV = (TextView) view.findViewById(R.id.item_me_record_goldNumTV);
                viewHolder.stateBottomIV = (ImageView) view.findViewById(R.id.item_me_record_stateBottomIV);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Only states 1, 2 and 3 set the images. Any other state leaves the three images as
            // the inflated layout or a previously bound record left them.
            if (enity.getState() == 2) {//已到账
                //dotIV stateTopIV stateBottomIV 就这三个变动
                viewHolder.dotIV.setImageResource(R.mipmap.me_money_in);
                viewHolder.stateTopIV.setImageResource(R.mipmap.me_money_order21);
                viewHolder.stateBottomIV.setImageResource(R.mipmap.me_money_has);
            } else if (enity.getState() == 1) {//审核中
                viewHolder.dotIV.setImageResource(R.mipmap.me_money_not1);
                viewHolder.stateTopIV.setImageResource(R.mipmap.me_money_audit2);
                viewHolder.stateBottomIV.setImageResource(R.mipmap.me_money_not);
            } else if (enity.getState() == 3) {//已拒绝
                viewHolder.dotIV.setImageResource(R.mipmap.me_money_not13);
                viewHolder.stateTopIV.setImageResource(R.mipmap.me_money_audit13);
                viewHolder.stateBottomIV.setImageResource(R.mipmap.me_money_not);
            }

            viewHolder.applyTimeTV.setText(enity.getApplyTime());
            // Any mode other than MeMoneyActivity.ALIPAY is shown with the second label, so an
            // unknown mode value falls into that branch.
            if (enity.getCashOutMode() == MeMoneyActivity.ALIPAY) {//支付宝提现
                viewHolder.cashOutModeTV.setText("支付宝提现");
            } else {//微信提现
                viewHolder.cashOutModeTV.setText("微信提现");
            }
            viewHolder.cashOutNumTV.setText(enity.getCashOutNum() + "元");
            // The gold figure is derived, not stored: the cash-out amount times
            // MeMoneyActivity.rate, so a cash-out of 5 at a rate r shows 5 × r. Changing the rate
            // changes every row shown.
            viewHolder.goldNumTV.setText(String.valueOf(enity.getCashOutNum() * MeMoneyActivity.rate));

            return view;
        }

        /**
         * Caches the child views of one row layout, so recycled rows skip the findViewById calls.
         */
        class ViewHolder {
            ImageView dotIV;
            TextView applyTimeTV;
            ImageView stateTopIV;//审核中、已到账、已拒绝 图片的上半部分头部
            TextView cashOutModeTV;
            TextView cashOutNumTV;//xx钱
            TextView goldNumTV;//xx金币
            ImageView stateBottomIV;//下半部分的付款 图片的下半部分足部
        }
    }
}
