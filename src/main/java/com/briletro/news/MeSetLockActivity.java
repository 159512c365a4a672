/*
 * Shows the lock settings layout and reports the app start to the push SDK, with no other
 * behaviour.
 */
package com.briletro.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.umeng.message.PushAgent;

public class MeSetLockActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set_lock);

        PushAgent.getInstance(this).onAppStart();
    }
}
