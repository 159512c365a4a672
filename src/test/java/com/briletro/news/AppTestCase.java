/*
 * Common base for Robolectric tests that run with a paused main looper, so queued work runs only
 * when a test idles it. Before each test it starts one StubServer for the whole run, resets its
 * state and points the app's three base URLs at it. It also clears login and first-open, resets
 * the user, sets the WeChat user info to null, and empties two static caches by reflection. The
 * helpers drive the UI: click idles after performClick, next launches the activity the last tap
 * started, and waitFor alternates looper runs with real sleeps until a condition holds or 20
 * seconds pass.
 */
package com.briletro.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.MeNewFragment;
import com.briletro.stub.StubServer;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server (one for the run, its state started again for each
 * test), the app's address settings pointed at it, and a logged-out user with no WeChat account on
 * the JShare stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Started by the first test and kept in the static field, so later tests reuse the
            // same server and only reset its state.
            server = StubServer.start();
        }
        server.reset();
        // All three base URLs go to the stub, so every request the app makes is answered by it.
        BaseApplication.ServerURL = server.url();
        BaseApplication.OldServerURL = server.url();
        BaseApplication.FeedURL = server.url();
        BaseApplication.login = false;
        BaseApplication.firstOpen = false;
        User.reset();
        JShareInterface.setUserInfo(Wechat.Name, null);
        // Each test is a new start of the app: no "me" tab (a static singleton) left from another.
        Field meTab = MeNewFragment.class.getDeclaredField("meNewFragment");
        // The field is private, so it is opened by reflection; the name must match the declared
        // field.
        meTab.setAccessible(true);
        meTab.set(null, null);
        // FileProvider keeps the folders of the first app it served: each test has new ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper for that much app time (timers, delays). */
    protected static void idle(long millis) {
        // Advances the paused looper's clock and runs whatever falls due; idle(2000) fires a
        // postDelayed of 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(View view) {
        view.performClick();
        // Runs anything the click posted to the paused main looper, so the test sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the screen that the last tap on `from` started, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the tap started another screen. getNextStartedActivity also takes the intent
        // off the queue, so the next call sees the next start.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the same intent.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The view shows a loaded picture: not its placeholder, which is a resource. */
    protected static boolean loaded(ImageView view) {
        // A drawable built from a resource records its id; -1 means it came from elsewhere, such
        // as downloaded bytes.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
    }

    /** What the address answers, byte for byte. */
    protected static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock time, because network answers arrive on real threads.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep gives those threads time to deliver before the next looper pass.
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
