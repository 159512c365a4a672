/*
 * Edits the user's profile: it loads current values from the server into five text fields and an
 * avatar, validates the edits, and posts them back, optionally with a new avatar file. onResume
 * calls SelectAllInfo while flag is true. dialogImg clears flag once a picture source is chosen,
 * so returning from the gallery or camera does not overwrite the edits with server data.
 * CropHelper reports picked images through the CropHandler callbacks, which store the image Uri.
 * updateAllInfo chooses its endpoint by whether that Uri is set, and checkParams calls it only
 * after every field check passes.
 */
package com.briletro.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.briletro.news.base.BaseApplication;
import com.briletro.news.utils.BitmapUtil;
import com.briletro.news.utils.CropHandler;
import com.briletro.news.utils.CropHelper;
import com.briletro.news.utils.CropParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息修改页面
 */
public class PersonalNewsActivity extends Activity implements View.OnClickListener,
		CropHandler {
	private EditText personal_jianjie, email, age, sex, nickName;
	private ImageView head_img;
	/**
	 * Created anew in dialogImg on each avatar tap and handed to CropHelper through getCropParams;
	 * it stays null until the first tap.
	 */
	private CropParams mCropParams;
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * Uri of the picked avatar; a non-null value switches updateAllInfo to the endpoint that
	 * uploads a file.
	 */
	private Uri uri = null;

	/**
	 * Spinner shown for the whole upload; because it cannot be cancelled, it stays up until a
	 * callback dismisses it.
	 */
	ProgressDialog dia;
	/**
	 * True until a picture source is chosen, and nothing in this activity sets it back to true, so
	 * after a pick onResume no longer reloads the profile.
	 */
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_personal);
		PushAgent.getInstance(this).onAppStart();
		dia = new ProgressDialog(PersonalNewsActivity.this);
		dia.setMessage("正在上传数据，请稍候...");
		dia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dia.setCancelable(false);
		initview();
	}

	private void initview() {
		personal_jianjie = (EditText) findViewById(R.id.personal_jianjie);
		email = (EditText) findViewById(R.id.email);
		age = (EditText) findViewById(R.id.age);
		sex = (EditText) findViewById(R.id.sex);
		nickName = (EditText) findViewById(R.id.nickName);
		head_img = (ImageView) findViewById(R.id.head_img);

		personal_jianjie.addTextChangedListener(new TextWatcher() {
			// Last intro text that fit within the maximum line count; it is restored whenever an
			// edit overflows.
			String currentText = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Limits the intro by wrapped lines, not by characters. An edit that pushes the
				// text past getMaxLines is reverted to currentText, with the cursor placed at its
				// end. The setText call fires this watcher again, and that second pass sees text
				// that fits and simply records it.
				int lineCount = personal_jianjie.getLineCount();

				if (lineCount > personal_jianjie.getMaxLines()) {

					personal_jianjie.setText(currentText);

					personal_jianjie.setSelection(currentText.length());

				} else if (lineCount <= personal_jianjie.getMaxLines()) {

					currentText = s != null ? s.toString() : "";

				}

			}

		});
		personal_jianjie.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Makes the field focusable on its first touch. Returning false lets the EditText
				// still handle the touch itself, so the cursor and keyboard behave normally.
				if (!personal_jianjie.isFocused()) {
					personal_jianjie.setFocusable(true);
					personal_jianjie.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		email.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!email.isFocused()) {
					email.setFocusable(true);
					email.setFocusableInTouchMode(true);
				}
				return false;
			}
		});

		age.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!age.isFocused()) {
					age.setFocusable(true);
					age.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		sex.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!sex.isFocused()) {
					sex.setFocusable(true);
					sex.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		nickName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!nickName.isFocused()) {
					nickName.setFocusable(true);
					nickName.setFocusableInTouchMode(true);
				}
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("successStr", "   onResume ");
		// runOnUiThread runs the Runnable at once, because onResume is already on the UI thread;
		// the flag check keeps unsaved edits when returning from a picker.
		if (flag) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					SelectAllInfo();
				}
			});
		}
	}

	/**
	 * 查询后台所有信息
	 */
	private void SelectAllInfo() {
		// Same query as the header screen, but it fills every editable field; six-second timeout
		// and no retries.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// 获得手机号以及token
		params.put("tel", BaseApplication.phone);
		params.put("token", BaseApplication.toke);
		client.setTimeout(6000);
		client.setMaxRetriesAndTimeout(0, 6000);

		client.get(BaseApplication.OldServerURL + "/News/user/queryUserInfo.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String successStr) {
				try {
					Log.e("successStr", "    " + successStr);
					if (!TextUtils.isEmpty(successStr)) {
						JSONObject jsonobject = new JSONObject(successStr);
						JSONObject result = jsonobject.getJSONObject("result");
						String message = result.getString("message");
						if ("0".equals(message)) {
							JSONObject data = result.getJSONObject("data");
							String nickstr = data.getString("nick");

							String sexStr = data.getString("sex");
							String ageStr = data.getString("age");
							String emailStr = data.getString("email");
							String jianjie = data.getString("intro");

							String urlimg = data.getString("headPhoto");
							// getString gives the text "null" for a JSON null, and these setText
							// calls show it as it is; only headPhoto is checked for that value
							// below.
							age.setText(ageStr);
							// The server codes male as "1"; any other value, including an empty
							// one, is shown as the female label. updateAllInfo reverses this to 1
							// or 2.
							if ("1".equals(sexStr.trim()) || sexStr == "1") {
								sex.setText("男");
							} else {
								sex.setText("女");
							}
							email.setText(emailStr);
							personal_jianjie.setText(jianjie);
							nickName.setText(nickstr + "");

							if (urlimg != null && !"null".equals(urlimg)) {
								Picasso.with(PersonalNewsActivity.this)
										.load(urlimg)
										.placeholder(R.drawable.shangbanzu)
										.error(R.drawable.shangbanzu).fit()
										.into(head_img);
							}

						} else if ("3".equals(message)) {
							Toast.makeText(PersonalNewsActivity.this,
									"请重新登录~", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(PersonalNewsActivity.this, "返回为空",
								Toast.LENGTH_SHORT).show();

					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				Log.e("successStr", error.getMessage() + "    " + statusCode);
				Toast.makeText(PersonalNewsActivity.this, "服务器获取失败",
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * 上传修改后的基本信息
	 * 
	 * @param nickstr
	 * @param sexStr
	 * @param ageStr
	 * @param jianjie
	 * @param emailStr
	 */
	public void updateAllInfo(String nickstr, String sexStr, String ageStr,
			String jianjie, String emailStr) {

		dia.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// 获得手机号以及token
		params.put("tel", BaseApplication.phone);
		params.put("token", BaseApplication.toke);
		// Maps the label back to the server code: "男" gives "1" and anything else gives "2".
		// checkParams has already limited the field to the two labels.
		params.put("sex", "" + (sexStr.equals("男") ? 1 : 2));
		params.put("email", emailStr);
		params.put("intro", jianjie);
		params.put("nick", nickstr);
		params.put("age", ageStr);
		String url = "";
		Log.e("successStr", "  file  " + uri);
		// With a picked image, a multipart request sends it as "file" to addUserInfo.do; without
		// one, a separate endpoint receives only the text fields. If the file is gone,
		// FileNotFoundException is only printed, and the request still goes to the image endpoint
		// without it.
		if (uri != null) {
			File file = new File(uri.getPath());
			url = BaseApplication.OldServerURL + "/News/user/addUserInfo.do";
			try {
				Log.e("successStr", "  file  " + file.getAbsolutePath());
				params.put("file", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			url = BaseApplication.OldServerURL + "/News/user/addUerInfoNoImg.do";
		}
		// Ten seconds with no retries, longer than the six used for the query.
		client.setTimeout(10000);
		client.setMaxRetriesAndTimeout(0, 10000);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String successStr) {
				try {
					Log.e("successStr", "    " + successStr);
					if (!TextUtils.isEmpty(successStr)) {
						JSONObject jsonobject = new JSONObject(successStr);
						JSONObject result = jsonobject.getJSONObject("result");
						String message = result.getString("message");
						// Only "0" closes the screen; "-1" and "3" show a toast and keep the edits
						// so the user can submit again.
						if ("0".equals(message)) {
							Toast.makeText(PersonalNewsActivity.this, "上传信息成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else if ("-1".equals(message)) {
							Toast.makeText(PersonalNewsActivity.this,
									"上传信息失败~", Toast.LENGTH_SHORT).show();
						} else if ("3".equals(message)) {
							Toast.makeText(PersonalNewsActivity.this, "请重新登录~",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						dia.dismiss();
						Toast.makeText(PersonalNewsActivity.this, "返回为空",
								Toast.LENGTH_SHORT).show();

					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Dismisses the spinner on every success-callback path, including JSON parse
					// errors.
					dia.dismiss();
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				Log.e("successStr", "    " + error.getMessage());
				dia.dismiss();
				Toast.makeText(PersonalNewsActivity.this,
						"上传信息失败~" + error.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}

		});
	}

	/**
	 * 选择头像，跳出一个dialog
	 */
	public void dialogImg() {
		// Rebuilt on every tap, so each pick starts from fresh params; the crop callbacks later
		// read its compress flag.
		mCropParams = new CropParams(this);
		mCropParams.refreshUri();
		new AlertDialog.Builder(this).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cleared before either picker launches, because onResume runs again when
						// the picker returns and would otherwise reload server data over the
						// edits.
						flag = false;
						switch (which) {
						case 0: {
							mCropParams.enable = true;
							// With compress false, onPhotoCropped is the callback that keeps the
							// picked image.
							mCropParams.compress = false;

							Intent intent = CropHelper
									.buildGalleryIntent(mCropParams);
							// 127：从相册选择
							startActivityForResult(intent, CropHelper.REQUEST_CROP);
							break;
						}
						case 1: {
							mCropParams.enable = true;
							mCropParams.compress = false;
							Intent intent = CropHelper
									.buildCameraIntent(mCropParams);
							// 128：拍照
							startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
							break;
						}
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).show();
	}

	/**
	 * 修改信息时，检查基本数据
	 */
	public void checkParams() {
		// Checks run in a fixed order and stop at the first failure with a single toast: nickname,
		// sex, age, intro, then email. Only age and sex are trimmed, so surrounding spaces in the
		// email make it fail the pattern.
		String nickstr = nickName.getText().toString();
		String ageStr = age.getText().toString().trim();
		String sexStr = sex.getText().toString().trim();
		String emailStr = email.getText().toString();
		String jianjie = personal_jianjie.getText().toString();
		if ("".equals(nickstr) || nickstr.length() == 0) {
			Toast.makeText(PersonalNewsActivity.this, "昵称不能为空哦~",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(sexStr) || sexStr.length() == 0) {
			Toast.makeText(PersonalNewsActivity.this, "性别不能为空哦~",
					Toast.LENGTH_SHORT).show();
		} else {
			if (!"男".equals(sexStr) && !"女".equals(sexStr)) {
				// 性别只能为男或者女
				Toast.makeText(PersonalNewsActivity.this, "请输入正确的性别哦~",
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(ageStr) || ageStr.length() == 0) {
				Toast.makeText(PersonalNewsActivity.this, "年龄不能为空哦~",
						Toast.LENGTH_SHORT).show();
			} else {

				// Age must be one to three digits and at most 150: "42" passes, while "151" and
				// "4a" fail. The regex runs first, so parseInt only ever sees digits.
				if (!ageStr.matches("\\d{1,3}")
						|| Integer.parseInt(ageStr) > 150) {
					Toast.makeText(PersonalNewsActivity.this, "请输入正确的年龄哦~",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(jianjie) || jianjie.length() == 0) {
					Toast.makeText(PersonalNewsActivity.this, "简介不能为空哦~",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(emailStr) || emailStr.length() == 0) {
					Toast.makeText(PersonalNewsActivity.this, "邮箱不能为空哦~",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!isValidEmail(emailStr)) {
						Toast.makeText(PersonalNewsActivity.this,
								"请输入正确的邮箱哦~", Toast.LENGTH_SHORT).show();
					} else {
						// 更新信息
						updateAllInfo(nickstr, sexStr, ageStr, jianjie,
								emailStr);
					}
				}

			}

		}

	}

	// 正则表达式，判断邮箱是否正确
	public static boolean isValidEmail(String email) {
		Pattern p = Pattern
				.compile("^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,})");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sumbit:
			checkParams();
			break;
		case R.id.head_img:
			dialogImg();
			break;
		}

	}

	/**
	 * 照片相关
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the two crop request codes are passed on; CropHelper then reports back through the
		// CropHandler methods below.
		if (requestCode == CropHelper.REQUEST_CROP
				|| requestCode == CropHelper.REQUEST_CAMERA) {
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// Stored only while compress is off, which dialogImg always sets; the decoded bitmap
		// previews the new avatar until the upload.
		if (!mCropParams.compress) {
			this.uri = uri;
			System.out.println("EEEEEEE" + uri);
			head_img.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));
		}

	}

	@Override
	public void onCompressed(Uri uri) {
		System.out.println("dddddddddd");
		// Also stores the Uri, so either callback makes updateAllInfo send the image.
		this.uri = uri;
		head_img.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));

	}

	@Override
	public void onCancel() {
		Toast.makeText(this, "图片路径不正确请重新选择", Toast.LENGTH_LONG).show();
		System.out.println("bbbbbbbbbb");
	}

	@Override
	public void onFailed(String message) {
		Toast.makeText(this, "图片错误" + message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		// Lets CropHelper launch follow-up intents from this activity, so their results come back
		// through onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	protected void onDestroy() {
		// The cache directory is cleared only when the activity is destroyed, not after each
		// upload.
		CropHelper.clearCacheDir();
		super.onDestroy();
	}

}
