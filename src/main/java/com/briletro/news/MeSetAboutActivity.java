/*
 * Shows the installed app version and closes when the back row is tapped. onCreate finds the two
 * views by id, reads versionName from the PackageManager entry for this package and prints it
 * after the "当前版本v" prefix.
 */
package com.briletro.news;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;

public class MeSetAboutActivity extends AppCompatActivity {

    private TextView versionTV;
    private RelativeLayout backRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set_about);

        PushAgent.getInstance(this).onAppStart();

        versionTV= (TextView) findViewById(R.id.me_set_about_versionTV);
        backRL= (RelativeLayout) findViewById(R.id.me_set_about_backRL);

        //获取应用的版本号
        PackageManager manager = this.getPackageManager();
        // Starts empty, so a NameNotFoundException leaves the label as the bare prefix. A null
        // versionName would print "null" instead.
        String versionName="";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTV.setText("当前版本v" + versionName);

        // The back row only calls finish(), which returns to the screen that opened this one.
        backRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
