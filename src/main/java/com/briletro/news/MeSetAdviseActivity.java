/*
 * Collects a feedback report made of question text, a feedback type picked from a radio group and
 * up to two pictures, then posts it as a multipart request to the server. Picked images go from
 * the system picker through onActivityResult into two parallel stores: a thumbnail container in
 * addLL and a File in photos. Their positions must stay aligned so that deleting a thumbnail
 * removes the right file. submit checks the text and type, shows a waiting overlay and uploads.
 * The response handler hides the overlay and, on the exact success message, shows a confirmation
 * dialog and clears the text and pictures.
 */
package com.briletro.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.briletro.news.entity.User;
import com.briletro.news.utils.CommonUtil;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

/**
 * One onClick serves the back area, the input area, the add-picture button and submit, switching
 * on the clicked view's id.
 */
public class MeSetAdviseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult in getImage and checked in onActivityResult,
     * so results for other requests are ignored.
     */
    private static final int ADD=1;
    private static final String tag="MeSetAdviseActivity";

    @BindView(R.id.me_set_advise_backRL)
    RelativeLayout backRL;
    @BindView(R.id.me_set_advise_inputLL)
    LinearLayout inputLL;
    @BindView(R.id.me_set_advise_inputET)
    EditText inputET;
    @BindView(R.id.me_set_advise_addLL)
    LinearLayout addLL;
    @BindView(R.id.me_set_advise_addIV)
    ImageView addIV;
    @BindView(R.id.me_set_advise_radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.me_set_advise_submitTV)
    TextView submitTV;
    /**
     * Overlay shown while the upload runs; both response callbacks hide it.
     */
    @BindView(R.id.me_set_advise_waitFL)
    FrameLayout waitFL;

    /**
     * 选择的图片文件list 多张图片
     */
    private List<File> photos;

    /**
     * Text of the checked radio button; it stays empty until one is checked, and submit treats
     * empty as no type chosen.
     */
    private String type="";
    private String question;

    /**
     * Built on the first showDialog call and reused after that.
     */
    private Dialog dialog;
    private ImageView dialog_okIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set_advise);
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();
        photos=new ArrayList<>();

        backRL.setOnClickListener(this);
        inputLL.setOnClickListener(this);
        addIV.setOnClickListener(this);

        // Copies the checked button's label into type on each change, so the server receives the
        // visible text rather than a view id.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radiotButtonId=group.getCheckedRadioButtonId();
                RadioButton rb=(RadioButton)findViewById(radiotButtonId);
                type=rb.getText().toString();
            }
        });
        submitTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.me_set_advise_backRL:
                finish();
                break;
            case R.id.me_set_advise_inputLL:

                break;
            case R.id.me_set_advise_addIV:
                // addLL holds the add button as child 0 plus one container per picture, so a count
                // of 3 means two pictures are already attached and the picker is not opened.
                if(addLL.getChildCount()==3){
                    ToastUtils.showToast("最多添加两张图片");
                }else {
                    getImage();
                }
                break;
            case R.id.me_set_advise_submitTV:
                submit();
                break;
        }
    }

    private int photoIndex=0;
    private void getImage() {
        //判断系统版本并打开相册
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Both branches ask for any image MIME type and tag the request with ADD; from KitKat
            // on, the document picker with CATEGORY_OPENABLE is used instead of GET_CONTENT.
            Intent intent=new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, ADD);
        } else {
            Intent intent=new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, ADD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker or a result for another request code leaves both the views and
        // photos unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode==ADD && data!=null) {
            // The same resolved path feeds Glide for the thumbnail and the File that is later
            // uploaded.
            String url=CommonUtil.getRealPathFromUri(MeSetAdviseActivity.this,data.getData());
            photoIndex++;
            // The thumbnail and the File are both appended at the end, so photos[i] matches addLL
            // child i+1.
            addImageViewNew(url);
            File f=new File(url);
            photos.add(f);
            for (int i = 0; i < photos.size(); i++) {
                Log.e(tag,"photos["+i+"]"+photos.get(i).toString());
            }
            Log.e(tag,"------------------------------");
        }
    }

    private void addImageView(String url){
        ImageView iv=new ImageView(MeSetAdviseActivity.this);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(CommonUtil.dip2px(60),CommonUtil.dip2px(60));
        layoutParams.setMargins(0,0,CommonUtil.dip2px(10),0);
        iv.setLayoutParams(layoutParams);
        Glide.with(MeSetAdviseActivity.this).load(url).into(iv);
        addLL.addView(iv);
    }

    /**
     * Builds a 60dp square container holding the picture and a 25dp delete icon at its left edge,
     * and appends it to addLL after any earlier pictures.
     */
    private void addImageViewNew(String url){
        RelativeLayout rl=new RelativeLayout(MeSetAdviseActivity.this);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(CommonUtil.dip2px(60),CommonUtil.dip2px(60));
        layoutParams.setMargins(0,0,CommonUtil.dip2px(10),0);
        rl.setLayoutParams(layoutParams);

        ImageView iv=new ImageView(MeSetAdviseActivity.this);
        LinearLayout.LayoutParams iParams=new LinearLayout.LayoutParams(CommonUtil.dip2px(60),CommonUtil.dip2px(60));
        iv.setLayoutParams(iParams);
        Glide.with(MeSetAdviseActivity.this).load(url).into(iv);
        rl.addView(iv);

        ImageView deleteIV=new ImageView(MeSetAdviseActivity.this);
        Glide.with(MeSetAdviseActivity.this).load(R.mipmap.item_new_delete).into(deleteIV);
        RelativeLayout.LayoutParams deleteParams=new RelativeLayout.LayoutParams(CommonUtil.dip2px(25),CommonUtil.dip2px(25));
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl.addView(deleteIV,deleteParams);
        deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon's parent is its own container, so that container's index in
                // addLL locates the picture; with children [add button, first, second], tapping
                // the second picture's icon gives pos 2, which removes that view and photos[1].
                int pos=-1;
                for (int i = 0; i < addLL.getChildCount(); i++) {
                    if(addLL.getChildAt(i)==v.getParent()){
                        pos=i;
                        break;
                    }
                }
                // pos stays -1 when the container is no longer in addLL, and then nothing is
                // removed.
                if(pos!=-1){
                    addLL.removeViewAt(pos);
                    // child 0 of addLL is the add button, so photos are offset by one
                    photos.remove(pos - 1);
                    Log.e(tag,"删除"+pos);
                    for (int i = 0; i < photos.size(); i++) {
                        Log.e(tag,"photos["+i+"]"+photos.get(i).toString());
                    }
                }
            }
        });
        addLL.addView(rl);
    }

    private void submit(){
        // The text is checked before the type, so an empty question is reported first even when no
        // type is chosen.
        question=inputET.getText().toString();
        if(TextUtils.isEmpty(question)){
            ToastUtils.showToast("请输入问题");
        }else if(TextUtils.isEmpty(type)){
            ToastUtils.showToast("请选择反馈类型");
        }else {
            waitFL.setVisibility(View.VISIBLE);
            // An empty click listener makes the overlay take the taps, so the form beneath it
            // can't be used while the request runs.
            waitFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            AsyncHttpClient ahc = new AsyncHttpClient();
            RequestParams params=new RequestParams();
            params.put("userId",String.valueOf(User.id));
            params.put("coment",question);
            params.put("adviseType",type);
            // Files go out under the indexed keys file[0] and file[1] in photos order; a file that
            // can't be opened is left out and the upload goes on with the rest.
            for (int i = 0; i < photos.size(); i++) {
                try {
                    params.put("file["+i+"]",photos.get(i));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // A 5000 ms timeout with zero retries, so one failed attempt goes straight to
            // onFailure.
            ahc.setTimeout(5000);
            ahc.setMaxRetriesAndTimeout(0, 5000);
            Log.e(tag,"url:http://203.0.113.10:8083/News/advise/add?userId="+User.id+"&coment="+question+"&file="+"&adviseType="+type);
            ahc.post(BaseApplication.ServerURL + "/News/advise/add", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    super.onSuccess(statusCode, headers, content);
                    if(waitFL.getVisibility()==View.VISIBLE){
                        waitFL.setVisibility(View.GONE);
                    }
                    try {
                        JSONObject jo=new JSONObject(content);
                        Log.e(tag,"content:"+content);
                        // getString throws JSONException when the msg key is missing, which lands
                        // in the catch below; only the exact success text counts as success, and
                        // any other msg shows a failure toast.
                        String res=jo.getString("msg");
                        if(res.equals("上传成功")){
                            showDialog();
                            inputET.setText("");
                            // Removes from index 1 until only child 0, the add button, remains;
                            // photos is cleared as well so the two stay aligned, while the checked
                            // type is kept.
                            while (addLL.getChildCount()>1){
                                addLL.removeViewAt(1);
                            }
                            photos.clear();
                        }else {
                            ToastUtils.showToast("反馈失败");
                        }
                    } catch (JSONException e) {
                        Log.e(tag,"JSONException:" + e.toString());
                        e.printStackTrace();
                        ToastUtils.showToast("JSONException");
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    super.onFailure(statusCode, error, content);
                    if(waitFL.getVisibility()==View.VISIBLE){
                        waitFL.setVisibility(View.GONE);
                    }
                    Log.e(tag, "onFailure:"+error.toString());
                    ToastUtils.showToast("连接服务器出现了问题，请稍后再试");
                }
            });
        }
    }

    private void showDialog(){
        // Created once, centered and sized to its content; later calls only show the same dialog
        // again.
        if(dialog==null){
            dialog=new Dialog(this, R.style.me_qrcodedialog);
            Window window=dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            View v=View.inflate(this,R.layout.dialog_advise,null);
            window.setContentView(v);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog_okIV=(ImageView)v.findViewById(R.id.dialog_advise_okIV);
            dialog_okIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss hides the dialog but keeps it for the next successful submit.
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
