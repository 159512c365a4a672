/*
 * Builds three small pop-up dialogs, each centered and inflated from its own layout, with a cancel
 * image and a confirm image. Cancel only dismisses. Confirm dismisses and then either opens the
 * login screen or hands off to AuthorityUtil to open a system settings page. Every call creates a
 * new Dialog and shares nothing with earlier calls, so repeated calls stack dialogs.
 */
package com.briletro.news.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.briletro.news.MeLoginActivity;
import com.briletro.news.R;

public class DialogUtil {

    /**
     * 显示登录提示框
     */
    public static void showLoginDialog(final Context mContext) {
        // The context also owns the dialog's window, so it has to be an Activity. All three
        // dialogs reuse the same me_qrcodedialog style.
        final Dialog loginDialog = new Dialog(mContext, R.style.me_qrcodedialog);//登录提示框
        Window window = loginDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view_loginDialog = View.inflate(mContext, R.layout.me_logindialog, null);
        window.setContentView(view_loginDialog);
        //设置窗口大小（Activity大小，默认充斥全屏）
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // findViewById looks only inside the inflated layout, so this id must exist in
        // me_logindialog or setting the listener throws a NullPointerException.
        ImageView loginDialog_cancelIV = view_loginDialog.findViewById(R.id.me_loginDialog_cancelIV);//登录提示框取消按钮
        loginDialog_cancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.dismiss();
            }
        });
        ImageView loginDialog_loginIV = view_loginDialog.findViewById(R.id.me_loginDialog_loginIV);//登录提示框登录按钮
        loginDialog_loginIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before starting the login activity keeps the prompt from still being
                // on screen when the user comes back.
                loginDialog.dismiss();
                mContext.startActivity(new Intent(mContext, MeLoginActivity.class));
            }
        });

        loginDialog.show();
    }

    /** 显示权限要求弹窗 */
    public static void showAuthorityDialog(final Context context) {

        final Dialog authorityDialog = new Dialog(context,R.style.me_qrcodedialog);
        Window window = authorityDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view_authorityDialog = View.inflate(context, R.layout.dialog_authority, null);
        window.setContentView(view_authorityDialog);
        //设置窗口大小（Activity大小，默认充斥全屏）
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Both views come from dialog_authority, and the confirm action goes to AuthorityUtil with
        // the same context that owns the dialog.
        ImageView cancelIV = view_authorityDialog.findViewById(R.id.dialog_authority_cancelIV);//取消按钮
        ImageView okIV = view_authorityDialog.findViewById(R.id.dialog_authority_okIV);//确定按钮
        //取消
        cancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorityDialog.dismiss();
            }
        });
        //确定
        okIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings page is requested first and the dialog is closed after, so the
                // dialog is gone by the time the user returns.
                AuthorityUtil.getAppDetailSettingIntent(context);//应用信息页面
                authorityDialog.dismiss();
            }
        });

        authorityDialog.show();
    }

    /**
     * 显示自启动界面弹窗
     */
    public static void showSelfDialog(final Context context) {

        final Dialog selfDialog = new Dialog(context, R.style.me_qrcodedialog);
        Window window = selfDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view_selfDialog = View.inflate(context, R.layout.dialog_self, null);
        window.setContentView(view_selfDialog);
        //设置窗口大小（Activity大小，默认充斥全屏）
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // This is the same structure as the permission dialog, with the dialog_self layout and a
        // different AuthorityUtil target.
        ImageView cancelIV = view_selfDialog.findViewById(R.id.dialog_self_cancelIV);//取消按钮
        ImageView okIV = view_selfDialog.findViewById(R.id.dialog_self_okIV);//确定按钮
        //取消
        cancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfDialog.dismiss();
            }
        });
        //确定
        okIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthorityUtil.selfStartManagerSettingIntent(context);//跳转到手机管家自启动界面
                selfDialog.dismiss();
            }
        });

        selfDialog.show();
    }
}
