/*
 * openVideoTab builds the main screen, taps bottom-bar child 1 and idles the main looper so posted
 * work runs. web() reaches the Robolectric shadow of VideoWebFragment's static webView, through
 * which the tests read loads, reloads and go-backs. The tests also use it to feed in the history
 * and page events a real page would produce.
 */
package com.briletro.news;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.briletro.news.fragment.VideoWebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video tab of the main screen: the web video page, its refresh, and back navigation. */
public class VideoTabTest extends AppTestCase {
    private static final String PAGE = "https://cpu.baidu.com/1033/YOUR_APP_ID?scid=10406";

    private MainActivity main;

    private void openVideoTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapVideoIcon();
    }

    private void tapVideoIcon() {
        ((ViewGroup) main.findViewById(R.id.llBottom)).getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private ShadowWebView web() {
        return shadowOf(VideoWebFragment.webView);
    }

    @Test
    public void videoTabShowsThePageAndHidesTheWaitViewWhenItHasFinished() {
        openVideoTab();
        WebView webView = VideoWebFragment.webView;
        View waitView = main.findViewById(R.id.videoWeb_waitView);
        assertTrue(webView.isShown());
        assertEquals(PAGE, web().getLastLoadedUrl());
        assertEquals(View.VISIBLE, waitView.getVisibility());

        // Robolectric's WebView loads nothing, so the page's finish is delivered by calling the
        // installed client by hand.
        web().getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals(View.GONE, waitView.getVisibility());
    }

    @Test
    public void tappingTheVideoIconAgainReloadsThePage() {
        openVideoTab();
        // The tap that opens the tab does not reload; only a tap on the tab that is already open
        // reloads.
        assertEquals(0, web().getReloadInvocations());
        tapVideoIcon();
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void backGoesBackInTheWebHistoryThenShowsTheQuitDialog() {
        openVideoTab();
        web().pushEntryToHistory("https://cpu.baidu.com/first");
        web().pushEntryToHistory("https://cpu.baidu.com/second");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Two history entries let the first back go back once, with no dialog.
        assertEquals(1, web().getGoBackInvocations());
        assertFalse(quitDialogShown());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The count staying at 1 shows the second back found nothing to go back to and showed the
        // quit dialog instead.
        assertEquals(1, web().getGoBackInvocations());
        assertTrue(quitDialogShown());
    }

    private boolean quitDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a dialog that is still showing and holds the quit button counts, so other
            // dialogs and dismissed ones don't.
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_quit_quitIV) != null) {
                return true;
            }
        }
        return false;
    }
}
