/*
 * An EditText that tells an optional listener when the back key is released, before the input
 * method handles it, and then lets the normal handling run.
 */
package com.briletro.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入法弹出时也能收到返回键的输入框
 */
public class BackEditText extends EditText {
    private BackListener backListener;

    public interface BackListener {
        void back(TextView textView);
    }

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP calls back, so one press calls the listener once; with no listener the
        // check is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
            backListener.back(this);
        }
        // The event is not consumed here, so the base handling and the input method still receive
        // it.
        return super.onKeyPreIme(keyCode, event);
    }
}
