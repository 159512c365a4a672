/*
 * Shows one of three record lists for User.id, chosen by the "type" string extra. onCreate binds
 * the views, shows the waiting overlay and installs an adapter over the shared xinxiList. init()
 * then sets the title and fires one asynchronous GET to the matching server path. The response
 * handler parses the "result" array into XinxiEntity rows, prepends them to xinxiList and calls
 * notifyDataSetChanged, and the adapter renders each row from that same list. Every outcome hides
 * the overlay: success, a JSON parse error or a network failure.
 */
package com.briletro.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briletro.news.entity.User;
import com.briletro.news.entity.XinxiEntity;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

public class MeXinxiActivity extends AppCompatActivity {
    /**
     * Log tag; every request URL, result array and failure is logged under it at error level.
     */
    private static final String tag = "MeXinxiActivity";
    @BindView(R.id.me_xinxi_backRL)
    RelativeLayout backRL;
    @BindView(R.id.me_xinxi_titleTV)
    TextView title;
    @BindView(R.id.me_xinxi_listView)
    ListView listView;
    @BindView(R.id.me_xinxi_waitFL)
    FrameLayout waitFL;

    /**
     * Set once from the launching intent. Only the three values listed in this comment lead to a
     * request; any other value sends none.
     */
    String type;//"今日金币"/"累计金币"/"累计现金"
    /**
     * Backing list shared by the response handlers and the adapter. It starts empty and only
     * grows, with each parsed row inserted at index 0.
     */
    List<XinxiEntity> xinxiList;
    private myListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_xinxi);
        ButterKnife.bind(this);
        // Reports the app start to the push SDK's PushAgent each time this screen is created.
        PushAgent.getInstance(this).onAppStart();

        type = getIntent().getStringExtra("type");
        // The overlay stays visible until the chosen request's handler hides it, on either success
        // or failure.
        waitFL.setVisibility(View.VISIBLE);

        // The list and the adapter must exist before init(), because the response handlers write
        // to xinxiList and call notifyDataSetChanged on adapter.
        xinxiList = new ArrayList<>();
        adapter = new myListAdapter();
        listView.setAdapter(adapter);

        init();

        backRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Maps type to a title and a loader. For the two accumulated cases the title differs from
     * type; for example "累计金币" shows "可提现金币".
     */
    private void init(){
        if(type.equals("今日金币")){
            title.setText("今日金币");
            getGoldTodayList();
        }else if(type.equals("累计金币")){
            title.setText("可提现金币");
            getGoldAllList();
        }else if(type.equals("累计现金")){
            title.setText("已提现现金");
            getCashAllList();
        }
    }
    /**
     * Sends User.id as parameter "id", whereas the other two loaders send it as "userId".
     */
    private void getGoldTodayList(){//今日金币
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id",String.valueOf(User.id));
        String url = BaseApplication.ServerURL + "/News/information/list";
        Log.e(tag,"GoldTodayList url:"+url+"?id="+User.id);
        // A 5000 ms timeout with zero retries, so a slow or unreachable server reaches onFailure
        // after a single attempt.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Hidden before parsing, so the overlay also goes away when the JSON cannot be
                // parsed.
                waitFL.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray array = jsonObject.getJSONArray("result");
                    Log.e(tag,"GoldTodayList result:"+array);
                    for(int i =0;i<array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        XinxiEntity entity = new XinxiEntity();
                        entity.setDec(object.getString("dece"));
                        entity.setNum(object.getInt("num"));
                        entity.setTime(object.getString("time"));
                        // Only positive amounts are kept here; zero and negative entries from this
                        // endpoint are dropped. So on this screen the adapter's negative branch
                        // never applies.
                        if(entity.getNum()>0){
                            // Inserting at index 0 reverses the server order: a result of [A, B,
                            // C] ends up as [C, B, A] in the list.
                            xinxiList.add(0,entity);
                        }
                    }
                    // One refresh after all rows have been added, rather than one refresh per row.
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    Log.e(tag,"GoldTodayList JSONException:"+e.toString());
                    ToastUtils.showToast("JSONException");
                    e.printStackTrace();
                }
            }
            // Same overlay and toast handling as the other two loaders. statusCode and
            // responseString are only passed on to the superclass.
            @Override
            public void onFailure(int statusCode, Throwable error, String responseString) {
                super.onFailure(statusCode, error, responseString);
                waitFL.setVisibility(View.GONE);
                Log.e(tag,"GoldTodayList onFailure:"+error.toString());
                ToastUtils.showToast("连接服务器失败，请稍后再试");
            }

        });
    }

    /**
     * Sends "userId" and keeps every row, including zero and negative amounts; the adapter shows
     * negative amounts in their own color.
     */
    private void getGoldAllList(){//累计金币
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId",String.valueOf(User.id));
        String url = BaseApplication.ServerURL + "/News/information/leijilist";
        Log.e(tag,"GoldAllList url:"+url+"?userId="+User.id);
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                waitFL.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray array = jsonObject.getJSONArray("result");
                    Log.e(tag,"GoldAllList result:"+array);
                    for(int i =0;i<array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        XinxiEntity entity = new XinxiEntity();
                        entity.setDec(object.getString("dece"));
                        entity.setNum(object.getInt("num"));
                        entity.setTime(object.getString("time"));
                        // No amount filter here, unlike getGoldTodayList. Inserting at index 0
                        // still reverses the server order.
                        xinxiList.add(0,entity);
                    }
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    Log.e(tag,"GoldAllList JSONException:"+e.toString());
                    ToastUtils.showToast("JSONException");
                }
            }
            @Override
            public void onFailure(int statusCode, Throwable error, String responseString) {
                super.onFailure(statusCode, error, responseString);
                waitFL.setVisibility(View.GONE);
                Log.e(tag,"GoldAllList onFailure:"+error.toString());
                ToastUtils.showToast("连接服务器失败，请稍后重试");
            }

        });
    }

    /**
     * Reads cash-out records, whose fields differ from those of the other endpoints: "cashOutNum"
     * holds the amount and "receiveTime" holds the time.
     */
    private void getCashAllList(){//累计现金
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId",String.valueOf(User.id));
        String url = BaseApplication.ServerURL + "/News/transfer/cashoutRecord";
        Log.e(tag,"CashAllList url:"+url+"?userId="+User.id);
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                waitFL.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray array = jsonObject.getJSONArray("result");
                    Log.e(tag,"CashAllList result:"+array);
                    for(int i =0;i<array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        // Only records with state 1 are listed; records in any other state are
                        // skipped entirely.
                        if(object.getInt("state")==1){
                            XinxiEntity entity = new XinxiEntity();
                            // The description is a fixed string here rather than a value from the
                            // server.
                            entity.setDec("已提现");
                            entity.setNum(object.getInt("cashOutNum"));
                            entity.setTime(object.getString("receiveTime"));
                            xinxiList.add(0,entity);
                        }
                    }
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    Log.e(tag,"CashAllList JSONException:"+e.toString());
                    ToastUtils.showToast("JSONException");
                }

            }
            @Override
            public void onFailure(int statusCode, Throwable error, String responseString) {
                super.onFailure(statusCode, error, responseString);
                waitFL.setVisibility(View.GONE);
                Log.e(tag,"CashAllList onFailure:"+error.toString());
                ToastUtils.showToast("连接服务器失败，请稍后重试");
            }

        });
    }

    /**
     * Reads xinxiList directly, so the list shows whatever the handlers inserted once
     * notifyDataSetChanged has been called.
     */
    private class myListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return xinxiList.size();
        }

        @Override
        public Object getItem(int i) {
            return xinxiList.get(i);
        }

        @Override
        public long getItemId(int index) {
            // The position serves as the id, so a row's id changes when new rows are prepended.
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            // A fresh holder is created on every call, but a recycled view passed in replaces it
            // with the holder stored in its tag.
            ViewHolder holder = new ViewHolder();
            XinxiEntity entity = xinxiList.get(index);
            // New rows are inflated and their three TextViews cached in the holder through setTag.
            // Recycled rows get the holder back through getTag, so every view built here must
            // carry a ViewHolder tag.
            if(view == null){
                view = LayoutInflater.from(MeXinxiActivity.this).inflate(R.layout.item_me_xinxi,null);
                holder.decTV = (TextView) view.findViewById(R.id.me_xinxi_decTV);
                holder.numTV = (TextView) view.findViewById(R.id.me_xinxi_numTV);
                holder.timeTV = (TextView) view.findViewById(R.id.me_xinxi_timeTV);

                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            holder.decTV.setText(entity.getDec());
            // Negative amounts print with their own minus sign in one color; zero and positive
            // amounts get a "+" prefix and another color. For example, -20 shows "-20", 0 shows
            // "+0" and 15 shows "+15".
            if(entity.getNum()<0){
                holder.numTV.setText(String.valueOf(entity.getNum()));
                holder.numTV.setTextColor(0xffeb3232);
            }else{
                holder.numTV.setText(String.valueOf("+"+entity.getNum()));
                holder.numTV.setTextColor(0xff181818);
            }

            holder.timeTV.setText(entity.getTime());


            return view;
        }
        /**
         * Caches a row's three TextViews so that recycled views skip findViewById.
         */
        class ViewHolder{
            TextView decTV;
            TextView numTV;
            TextView timeTV;
        }
    }
}
