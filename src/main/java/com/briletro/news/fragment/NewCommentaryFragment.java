/*
 * Shows a list of commentary rows in a ListView, where each entry of commentaryList is drawn
 * either as a user comment or as an ad. onCreate keeps the host activity as context and reads two
 * string arguments. onCreateView inflates the layout and attaches the inner Adapter, which reads
 * commentaryList on every call. The adapter picks a row layout from the entry's type string,
 * reuses recycled rows through per-layout holder objects stored as view tags, and fills them with
 * text and Glide-loaded images. For a comment with replies, only the first reply is shown, with
 * both names colored inside one styled string.
 */
package com.briletro.news.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briletro.news.R;
import com.briletro.news.entity.CommentaryAnswerEntity;
import com.briletro.news.entity.CommentaryEntity;
import com.briletro.news.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewCommentaryFragment extends Fragment {

    /**
     * Set from getActivity in onCreate; the adapter uses it to inflate rows and as the Glide
     * request owner, so rows can only be built after onCreate has run.
     */
    private Context context;
    private Adapter adapter;
    private ListView listView;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Backing data for the adapter; getCount, getItem and getView all read it directly, so after
     * it changes the adapter has to be notified before the list redraws.
     */
    private List<CommentaryEntity> commentaryList = new ArrayList<>();

    public NewCommentaryFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values in the arguments bundle, which the system restores when it recreates the
     * fragment through the empty constructor.
     */
    public static NewCommentaryFragment newInstance(String param1, String param2) {
        NewCommentaryFragment fragment = new NewCommentaryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Arguments are null when the fragment was made with the constructor instead of
        // newInstance; both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_new_commentary, container, false);

        listView = (ListView) view.findViewById(R.id.new_commentary_listview);
        adapter = new Adapter();
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Two row layouts over commentaryList; currentType and commentaryEntity are scratch fields
     * overwritten at the start of each getView call and describe only the row being built.
     */
    private class Adapter extends BaseAdapter {

        private final int TYPE_COUNT = 2;
        private final int TYPE_COMMENTARY = 0;
        private final int TYPE_AD = 1;
        private int currentType;
        private CommentaryEntity commentaryEntity;

        @Override
        public int getCount() {
            return commentaryList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentaryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * "广告" gives TYPE_AD, while "评论" and any other value, including null, give
         * TYPE_COMMENTARY; equals is called on the literal, so a null type does not throw.
         */
        @Override
        public int getItemViewType(int position) {
            if("评论".equals(commentaryList.get(position).getType())){
                return TYPE_COMMENTARY;
            }else if("广告".equals(commentaryList.get(position).getType())){
                return TYPE_AD;
            }
            return TYPE_COMMENTARY;
        }

        /**
         * Reporting two types makes ListView keep a separate recycle pool per type, so a
         * convertView passed to getView was built for the same type as position; this is what
         * keeps the tag casts to ViewHolder or adHolder below correct.
         */
        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            this.currentType = getItemViewType(position);
            commentaryEntity = commentaryList.get(position);

            if (currentType == TYPE_COMMENTARY) {
                // A holder is created on each call but is replaced by the tagged one when
                // convertView is recycled; only newly inflated rows look up their child views.
                ViewHolder viewHolder = new ViewHolder();
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_commentary, null);

                    viewHolder.iconIV = (ImageView) convertView.findViewById(R.id.item_commentary_iconIV);
                    viewHolder.nameTV = (TextView) convertView.findViewById(R.id.item_commentary_nameTV);
                    viewHolder.likeNumTV = (TextView) convertView.findViewById(R.id.item_commentary_likeNumTV);
                    viewHolder.likeIV = (ImageView) convertView.findViewById(R.id.item_commentary_likeIV);
                    viewHolder.contentTV = (TextView) convertView.findViewById(R.id.item_commentary_contentTV);
                    viewHolder.cityTV = (TextView) convertView.findViewById(R.id.item_commentary_cityTV);
                    viewHolder.timeTV = (TextView) convertView.findViewById(R.id.item_commentary_timeTV);
                    viewHolder.replyIV = (ImageView) convertView.findViewById(R.id.item_commentary_replyIV);
                    viewHolder.replyLL = (LinearLayout) convertView.findViewById(R.id.item_commentary_replyLL);
                    viewHolder.replyTV = (TextView) convertView.findViewById(R.id.item_commentary_replyTV);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Every shown field is set on each call, new or recycled, so nothing from the item
                // this row showed before is left behind.
                Glide.with(context).load(commentaryEntity.getImgUrl()).into(viewHolder.iconIV);
                viewHolder.nameTV.setText(commentaryEntity.getName());
                viewHolder.likeNumTV.setText(String.valueOf(commentaryEntity.getLikeNum()));
                viewHolder.contentTV.setText(commentaryEntity.getContent());
                viewHolder.cityTV.setText(commentaryEntity.getCity());
                viewHolder.timeTV.setText(commentaryEntity.getTime());

                final List<CommentaryAnswerEntity> answerList = commentaryEntity.getAnswerList();
                // Visibility is set in both branches because a recycled row may have been hidden
                // or shown for an earlier item.
                if(answerList.size() == 0){
                    viewHolder.replyLL.setVisibility(View.GONE);
                }else{
                    CommentaryAnswerEntity commentaryAnswerEntity = answerList.get(0);
                    String accountName = commentaryAnswerEntity.getAccountName();
                    String answerName = commentaryAnswerEntity.getAnswerName();
                    String content = commentaryAnswerEntity.getContent();

                    viewHolder.replyLL.setVisibility(View.VISIBLE);

                    // For example accountName "Ann" and answerName "Bo" give "Ann 回复 Bo:..." with
                    // colored ranges 0 to 3 for the account and 7 to 9 for the answer name, since
                    // answerStart is 3 + 4.
                    SpannableString spannableString = new SpannableString(accountName + " 回复 "  + answerName + ":" + content);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1e1e1e"));

                    // 回复对象的名字位于 " 回复 "（4个字符）之后
                    int answerStart = accountName.length() + 4;
                    spannableString.setSpan(foregroundColorSpan, 0, accountName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // A second span object is needed because setting one span instance again on
                    // the same Spannable moves it instead of adding a second range.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1e1e1e")), answerStart, answerStart + answerName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    viewHolder.replyTV.setText(spannableString);

                    // The listener is set again on every bind and only shows a toast; it does not
                    // read the reply data.
                    viewHolder.replyLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showToast("点击查看更多");
                        }
                    });
                }
            }else if(currentType == TYPE_AD){
                // Same reuse pattern as the comment branch; the ad row shows the entry's name, its
                // content as the title, and images from getImgUrl and getAdImgUrl.
                adHolder viewHolder = new adHolder();
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_commentary_ad, null);

                    viewHolder.iconIV = (ImageView) convertView.findViewById(R.id.item_commentary_ad_iconIV);
                    viewHolder.nameTV = (TextView) convertView.findViewById(R.id.item_commentary_ad_nameTV);
                    viewHolder.imgIV = (ImageView) convertView.findViewById(R.id.item_commentary_ad_imgIV);
                    viewHolder.titleTV = (TextView) convertView.findViewById(R.id.item_commentary_ad_titleTV);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (adHolder) convertView.getTag();
                }
                Glide.with(context).load(commentaryEntity.getImgUrl()).into(viewHolder.iconIV);
                viewHolder.nameTV.setText(commentaryEntity.getName());
                Glide.with(context).load(commentaryEntity.getAdImgUrl()).into(viewHolder.imgIV);
                viewHolder.titleTV.setText(commentaryEntity.getContent());
            }
            // getItemViewType yields only the two handled types, so convertView is filled by one
            // of the branches above before it is returned.
            return convertView;
        }

        /**
         * Caches the child views of item_commentary so a recycled row skips the findViewById
         * lookups.
         */
        class ViewHolder {
            ImageView iconIV;
            TextView nameTV;
            TextView likeNumTV;
            ImageView likeIV;
            TextView contentTV;
            TextView cityTV;
            TextView timeTV;
            ImageView replyIV;
            LinearLayout replyLL;
            TextView replyTV;
        }

        class adHolder{
            ImageView iconIV;
            TextView nameTV;
            ImageView imgIV;
            TextView titleTV;
        }

    }
}
