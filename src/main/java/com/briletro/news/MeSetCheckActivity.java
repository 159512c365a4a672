/*
 * Shows a fixed settings screen from activity_me_set_check and reports the app start to the push
 * agent, with no other logic.
 */
package com.briletro.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.umeng.message.PushAgent;

public class MeSetCheckActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set_check);
        PushAgent.getInstance(this).onAppStart();
    }
}
