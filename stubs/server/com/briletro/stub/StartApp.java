/*
 * The start command (see README): starts the stub server, points the app's address settings at it,
 * launches the manifest's launcher activity under Robolectric and follows it to the main screen,
 * printing each screen it reaches and saving a PNG of each under target/screens/.
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.later=true]
 * start.later=true starts as a later run (the first-run guide already seen).
 */
package com.briletro.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.briletro.news.R;
import com.briletro.news.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        BaseApplication.ServerURL = server.url();
        BaseApplication.OldServerURL = server.url();
        BaseApplication.FeedURL = server.url();
        System.out.println("stub server: " + server.url());
        Context app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("start.later")) {
            app.getSharedPreferences("first", Context.MODE_PRIVATE).edit().putBoolean("first-time-use", false).commit();
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> first = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(first).setup().get();
        settle(2);
        screen(splash, "launcher");

        View pager = splash.findViewById(R.id.pager);
        if (pager != null && pager.getVisibility() == View.VISIBLE) {
            ViewPager guide = (ViewPager) pager;
            for (int page = 1; page < guide.getAdapter().getCount(); page++) {
                guide.setCurrentItem(page);
                settle(1);
                screen(splash, "guide page " + (page + 1) + " of " + guide.getAdapter().getCount());
            }
            System.out.println("tap: the enter button");
            splash.findViewById(R.id.btnHome).performClick();
        } else {
            for (int second = 0; second < 8 && !splash.isFinishing(); second++) {
                settle(1);
                if (second == 1) {
                    screen(splash, "start page with the skip countdown");
                }
            }
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<? extends Activity> main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        settle(4);
        screen(main.get(), "main screen");
        server.stop();
    }

    /**
     * Runs the main looper for the given seconds, slower than real time, so that network answers
     * arrive in time (the first requests of a run are slow while the HTTP classes load).
     */
    private void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void screen(Activity activity, String what) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " (" + what + ") -> " + png);
    }
}
