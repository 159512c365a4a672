/*
 * Drives the start screens in Robolectric: each test builds an activity, acts through its views or
 * key events, then checks what it started, showed or finished. The splash path depends on the
 * "first-time-use" flag in the "first" preferences: when it is absent, the three-page guide shows;
 * when it is false (written by guideSeen, which must come before the splash is built), the
 * countdown runs. Static state (BaseApplication.firstOpen, BaseApplication.login, User.id) and the
 * server's user records are set before MainActivity is built, so they are in place during its
 * setup.
 */
package com.briletro.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, first-run guide, main screen with its three tabs, the quit dialog; the lifecycle log. */
public class StartTest extends AppTestCase {

    /**
     * Removes and returns the oldest intent Robolectric recorded for this activity, so a later
     * getNextStartedActivity sees only starts made after it; if nothing was started, the null
     * intent ends the test with an exception rather than an assertion message.
     */
    private void expectStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.pager);
        View enter = splash.findViewById(R.id.btnHome);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.GONE, enter.getVisibility());

        // Index 2 is the last of the three pages and the only one that shows the enter button.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Five seconds cover a later run's whole countdown from 5, so a splash that is still open
        // proves no countdown runs.
        idle(5000);
        assertFalse("no countdown on a first run", splash.isFinishing());

        enter.performClick();
        expectStarted(splash, MainActivity.class);
        assertTrue(BaseApplication.firstOpen);
        // The read defaults to true, so this passes only if entering wrote false.
        assertFalse(splash.getSharedPreferences("first", Context.MODE_PRIVATE).getBoolean("first-time-use", true));
    }

    @Test
    public void theAppLogsEachScreensLifecycle() {
        ShadowLog.clear();
        // setup() takes the activity through create, start and resume, and the chained calls take
        // it through pause, stop and destroy, so each message must appear once and in this order.
        Robolectric.buildActivity(MeSetAboutActivity.class).setup().pause().stop().destroy();
        List<String> steps = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyLifecycleHandler")) {
            steps.add(item.msg);
        }
        assertEquals(Arrays.asList("onActivityCreate", "onActivityStart", "onActivityResume",
                "onActivityPause", "onActivityStopped", "onActivityDestroyed"), steps);
    }

    @Test
    public void laterRunsCountDownThenOpenTheMainScreen() throws Exception {
        guideSeen();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View skip = splash.findViewById(R.id.lay_time);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        TextView seconds = splash.findViewById(R.id.show_time);
        // Worked numbers: the label reads 5 at once and 4 after one second; five seconds more (six
        // in all) outlast the countdown, so the splash is finishing and has started the main
        // screen.
        assertEquals("5", seconds.getText().toString());
        idle(1000);
        assertEquals("4", seconds.getText().toString());
        idle(5000);
        assertTrue(splash.isFinishing());
        expectStarted(splash, MainActivity.class);
    }

    @Test
    public void theSkipButtonOpensTheMainScreenAtOnce() throws Exception {
        guideSeen();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View skip = splash.findViewById(R.id.lay_time);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        expectStarted(splash, MainActivity.class);
    }

    @Test
    public void theBottomBarSwitchesTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        LinearLayout bar = main.findViewById(R.id.llBottom);
        // Tabs are found by the tags tab0 to tab2, matching bottom-bar children 0 to 2; switching
        // hides the old fragment rather than removing it, so all three stay findable.
        assertFalse(fm.findFragmentByTag("tab0").isHidden());

        bar.getChildAt(1).performClick();
        assertTrue(fm.findFragmentByTag("tab0").isHidden());
        assertFalse(fm.findFragmentByTag("tab1").isHidden());
        assertTrue(main.findViewById(R.id.ivIconVideo).isSelected());

        bar.getChildAt(2).performClick();
        assertFalse(fm.findFragmentByTag("tab2").isHidden());
        assertTrue(fm.findFragmentByTag("tab1").isHidden());
        assertTrue(main.findViewById(R.id.ivIconMe).isSelected());
        assertFalse(main.findViewById(R.id.ivIconVideo).isSelected());
    }

    @Test
    public void theFloatingAdOpensItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View ad = main.findViewById(R.id.newFloatingIV);
        idle(3000);
        waitFor(ad::hasOnClickListeners);
        ad.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/files/ad/redbag.html", web.getStringExtra("ad"));
    }

    @Test
    public void theFirstOpenGuidesToTheMeTab() {
        BaseApplication.firstOpen = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The guide layer sits in the window's decor view, over the content, so it is looked up
        // there; after the tap it must be gone from the decor view.
        View step = main.getWindow().getDecorView().findViewById(R.id.guide_oneIV);
        assertTrue(step.isShown());
        step.performClick();
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("tab2").isHidden());
        assertTrue(main.findViewById(R.id.ivIconMe).isSelected());
        assertTrue(main.getWindow().getDecorView().findViewById(R.id.guide_oneIV) == null);
    }

    @Test
    public void backAsksBeforeQuitting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.findViewById(R.id.dialog_quit_cancelIV).performClick();
        assertFalse(quit.isShowing());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        quit.findViewById(R.id.dialog_quit_quitIV).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void quittingLoggedInLogsOutFirst() throws Exception {
        server.state().userById("1").online = true;
        User.id = 1;
        BaseApplication.login = true;
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quit_quitIV).performClick();
        // Right after the tap the activity is not yet finishing: with a session it logs out on the
        // server first and finishes only after that, when user 1 reads offline.
        assertFalse(main.isFinishing());
        waitFor(main::isFinishing);
        assertFalse(server.state().userById("1").online);
    }

    @Test
    public void aStartPageAnswerAfterTheMainScreenOpenedStartsNoCountdown() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup(); // the first run, with its guide
        guideSeen();
        ShadowLog.clear();
        SplashActivity splash;
        synchronized (server) { // the stub answers no route while the test holds it: the ad comes after the 3 s
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Three seconds pass with the start-page request unanswered; by then the splash must
            // have started the main screen by itself.
            idle(3000);
        }
        // This consumes the MainActivity intent, so the last check sees only later starts.
        expectStarted(splash, MainActivity.class);
        waitFor(() -> ShadowLog.getLogsForTag("SplashActivity").stream().anyMatch(log -> log.msg.startsWith("Open date")));
        // Six seconds exceed the five-second countdown, so a countdown begun by the late answer
        // would have queued another start.
        idle(6000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anInterruptedPermissionRequestCountsAsRefused() {
        guideSeen();
        SplashSDKActivity splash = Robolectric.buildActivity(SplashSDKActivity.class).setup().get();
        // Empty permission and result arrays are what Android delivers when the request is
        // interrupted; for request code 101 they must lead, as a refusal does, to the app's
        // details settings and a finishing splash.
        splash.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    private void guideSeen() {
        // commit writes before it returns, so the splash built next reads the flag as false.
        RuntimeEnvironment.getApplication().getSharedPreferences("first", Context.MODE_PRIVATE)
                .edit().putBoolean("first-time-use", false).commit();
    }
}
