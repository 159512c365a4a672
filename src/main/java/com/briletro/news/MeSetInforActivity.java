/*
 * Lets the signed-in user edit their avatar, nickname, age and gender, then upload the changes to
 * the server. onCreate copies the static User fields into the form and into working fields. A
 * single onClick routes every tap: it opens the image picker, focuses a field with the soft
 * keyboard, opens a bottom gender dialog, or starts update. onActivityResult swaps userIconUrl for
 * the picked image's local path, which update attaches as a file. On a successful response the
 * server's values are written back into User, the form is refilled, the result becomes RESULT_OK
 * and MeNewFragment's broadcast is sent.
 */
package com.briletro.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.MeNewFragment;
import com.briletro.news.utils.CommonUtil;
import com.briletro.news.utils.GlideCircleTransform;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

/**
 * Acts as the single click listener both for its own views and for the gender dialog's two
 * options, so the dialog ids must stay in onClick's switch.
 */
public class MeSetInforActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.me_set_infor_backRL)
    RelativeLayout backRL;
    @BindView(R.id.me_set_infor_iconIV)
    ImageView iconIV;
    @BindView(R.id.me_set_infor_nameRL)
    RelativeLayout nameRL;
    @BindView(R.id.me_set_infor_nameET)
    EditText nameET;
    @BindView(R.id.me_set_infor_ageRL)
    RelativeLayout ageRL;
    @BindView(R.id.me_set_infor_ageET)
    EditText ageET;
    @BindView(R.id.me_set_infor_maleRL)
    RelativeLayout maleRL;
    @BindView(R.id.me_set_infor_maleTV)
    TextView maleTV;
    @BindView(R.id.me_set_infor_saveTV)
    TextView saveTV;
    /**
     * Overlay shown while a save runs; update's validation failures and both network callbacks
     * hide it again.
     */
    @BindView(R.id.me_set_infor_waitFL)
    FrameLayout waitFL;

    private static final String tag="MeSetInfoActivity";
    /**
     * Working copies of the profile edited on this screen; they differ from User until a save
     * succeeds, and userIconUrl may become a local file path after a pick.
     */
    private String userIconUrl;
    private String userName;
    private String userAge;
    private String userMale;

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * Created lazily by showMaleDialog on first use and reused afterwards, so its option views are
     * looked up and wired only once.
     */
    private Dialog maleDialog;
    private TextView maleDialog_maleTV,maleDialog_femaleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set_infor);
        ButterKnife.bind(this);
        // Reports the app start to the push SDK, as the other settings screens also do.
        PushAgent.getInstance(this).onAppStart();

        userIconUrl=User.iconUrl;
        userName=User.name;
        // User.age is numeric, so it is turned into text here; an age of 0 would show as "0"
        // rather than as a blank field.
        userAge=String.valueOf(User.age);
        userMale=User.male;
        // Loads the current avatar cropped to a circle and shows the placeholder until it arrives;
        // DiskCacheStrategy.SOURCE caches the unmodified source data.
        Glide.with(this).load(userIconUrl).transform(new GlideCircleTransform(this)).placeholder(R.mipmap.set_haed).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iconIV);
        nameET.setText(userName);
        ageET.setText(userAge);
        maleTV.setText(userMale);

        // The row containers get the listeners rather than the EditTexts, so a tap anywhere on a
        // row focuses that row's field.
        backRL.setOnClickListener(this);
        iconIV.setOnClickListener(this);
        nameRL.setOnClickListener(this);
        ageRL.setOnClickListener(this);
        maleRL.setOnClickListener(this);
        saveTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.me_set_infor_backRL:
                finish();
                break;
            case R.id.me_set_infor_iconIV:
                getImage();
                break;
            case R.id.me_set_infor_nameRL:
                showKeyboard(nameET);
                break;
            case R.id.me_set_infor_ageRL:
                showKeyboard(ageET);
                break;
            case R.id.me_set_infor_maleRL:
                showMaleDialog();
                break;
            case R.id.me_set_infor_saveTV:
                // Shows the overlay before update runs; update or one of its callbacks hides it
                // again.
                waitFL.setVisibility(View.VISIBLE);
                waitFL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // swallow clicks so the overlay blocks the form while saving
                    }
                });
                update();
                break;
            // Each dialog option updates both the visible label and userMale, which update later
            // sends as the male parameter; the dialog is dismissed but kept for reuse.
            case R.id.me_set_infor_maleDialog_maleTV:
                maleTV.setText("男");
                maleDialog.dismiss();
                userMale="男";
                break;
            case R.id.me_set_infor_maleDialog_femaleTV:
                maleTV.setText("女");
                maleDialog.dismiss();
                userMale="女";
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the default handling then runs as well.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful pick for this request code that returned data; a cancelled
        // pick leaves the previous icon in place.
        if(resultCode==RESULT_OK && requestCode==REQUEST_PICK_IMAGE && data!=null){
            // Replaces the icon source with the picked image's filesystem path, which update
            // checks with File.exists before attaching it.
            userIconUrl=CommonUtil.getRealPathFromUri(this, data.getData());
            Log.e(tag,"从相册iconUrl:"+userIconUrl);
            Glide.with(this).load(userIconUrl).transform(new GlideCircleTransform(this)).placeholder(R.mipmap.set_haed).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iconIV);
        }
    }

    private void getImage(){
        // Below KitKat the generic content picker is used. From KitKat on, ACTION_OPEN_DOCUMENT
        // with CATEGORY_OPENABLE limits results to documents that can be opened as streams. Both
        // are limited to image MIME types and share REQUEST_PICK_IMAGE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    private void showKeyboard(EditText et){
        if(et != null) {
            // Makes the field focusable first, so requestFocus succeeds whatever the field's
            // initial focusable state.
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            // Puts the cursor after the last character; for the text "Tom" that is position 3.
            et.setSelection(et.getText().toString().length());
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks for the keyboard without forcing it.
            inputManager.showSoftInput(et, 0);
        }
    }

    private void showMaleDialog(){
        if(maleDialog==null){
            // Builds the bottom sheet once. Its window is pinned to the bottom, slides in with the
            // style's animation, spans the full width and wraps its content height.
            maleDialog = new Dialog(this, R.style.new_bottom);
            Window window = maleDialog.getWindow();//获取window属性
            window.setGravity(Gravity.BOTTOM);//对齐方式
            window.setWindowAnimations(R.style.new_bottom_anim);//从底部动态加载
            View view = View.inflate(this,R.layout.me_set_infor_maledialog,null);
            window.setContentView(view);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            maleDialog_maleTV=(TextView)view.findViewById(R.id.me_set_infor_maleDialog_maleTV);
            maleDialog_femaleTV=(TextView)view.findViewById(R.id.me_set_infor_maleDialog_femaleTV);

            // Both options report to this activity's onClick, which matches their ids.
            maleDialog_maleTV.setOnClickListener(this);
            maleDialog_femaleTV.setOnClickListener(this);
        }

        maleDialog.show();
    }

    /**
     * Validates before sending. The nickname is checked for emptiness first, then the age. Each
     * failure hides the overlay and shows a prompt without contacting the server.
     */
    private void update(){
        if(!(nameET.getText().toString().equals(""))){
            if(!(ageET.getText().toString().equals(""))){
                // The EditText values are copied only after both checks pass, so userName and
                // userAge hold the last submitted text.
                userName=nameET.getText().toString();
                userAge=ageET.getText().toString();
                Log.e(tag,"userIconUrl:"+userIconUrl);
                try {

                    // When userIconUrl names no existing file, an empty string is sent under
                    // "file" instead, so the request always carries that key.
                    File file=new File(userIconUrl);
                    AsyncHttpClient client=new AsyncHttpClient();
                    RequestParams params=new RequestParams();
                    // The form post carries id, file, name, age and male, and the id is taken from
                    // the static User.
                    params.put("id",String.valueOf(User.id));
                    if(file.exists()){
                        params.put("file",file);
                    }else{
                        params.put("file","");
                    }
                    params.put("name",userName);
                    params.put("age",userAge);
                    params.put("male",userMale);
                    // Five-second timeout with zero retries, so a failed save reaches onFailure
                    // instead of being repeated.
                    client.setTimeout(5000);
                    client.setMaxRetriesAndTimeout(0,5000);
                    Log.e(tag,"url:http://203.0.113.10:8083/News/user/uploadFile?id="+User.id+"&file=&name="+userName+"&age="+userAge+"&male="+userMale);
                    client.post(BaseApplication.ServerURL + "/News/user/uploadFile", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            // The overlay is hidden first, so it goes away even if the response
                            // cannot be parsed.
                            waitFL.setVisibility(View.GONE);
                            try {
                                // Expects a JSON body whose "result" object holds iconUrl, name,
                                // an integer age and male; a non-JSON body or a missing key jumps
                                // to the JSONException branch and stops the copying at that point.
                                JSONObject object=new JSONObject(responseString);
                                JSONObject result=object.getJSONObject("result");
                                Log.e(tag,"result:"+result);
                                Log.e(tag,"before User.iconUrl:"+User.iconUrl+" User.name:"+User.name+" User.age:"+User.age+" User.male:"+User.male);
                                // Tells the calling screen that the profile changed.
                                setResult(RESULT_OK);
                                // The server's values, not the local form, become the new shared
                                // User state, and the form is then refilled from them.
                                User.iconUrl=result.getString("iconUrl");
                                User.name=result.getString("name");
                                User.age=result.getInt("age");
                                User.male=result.getString("male");
                                userIconUrl=User.iconUrl;
                                Glide.with(MeSetInforActivity.this).load(User.iconUrl).transform(new GlideCircleTransform(MeSetInforActivity.this)).placeholder(R.mipmap.set_haed).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iconIV);
                                nameET.setText(User.name);
                                ageET.setText(String.valueOf(User.age));
                                maleTV.setText(User.male);
                                // Sends the broadcast that MeNewFragment defines, so that screen
                                // learns of the change.
                                MeNewFragment.sendBroadcastToMeNewFragment(MeSetInforActivity.this);
                                ToastUtils.showToast("信息修改成功");
                                Log.e(tag,"after User.iconUrl:"+User.iconUrl+" User.name:"+User.name+" User.age:"+User.age+" User.male:"+User.male);
                            } catch (JSONException e) {
                                Log.e(tag,"JSONException:"+e.toString());
                                ToastUtils.showToast("JSONException");
                            }
                        }
                        @Override
                        public void onFailure(int statusCode,Throwable error,String responseString) {
                            super.onFailure(statusCode, error, responseString);
                            waitFL.setVisibility(View.GONE);
                            Log.e(tag,"onFailure:"+error.toString());
                            ToastUtils.showToast("连接服务器失败，请稍后再试");
                        }
                    });
                } catch (FileNotFoundException e) {
                    Log.e(tag,"FileNotFoundException");
                    e.printStackTrace();
                }
            }else{
                waitFL.setVisibility(View.GONE);
                ToastUtils.showToast("请输入年龄");
            }
        }else{
            waitFL.setVisibility(View.GONE);
            ToastUtils.showToast("请输入昵称");
        }
    }
}
