/*
 * Checks the exit screen and the policy screen through their views. ExitAppActivity reads
 * AdConstants' static fields, so the first test writes a native unit id and 19 extra apps before
 * building it. tearDown then clears the native id and cuts the lists back to the one bundled app,
 * so later tests see the defaults. PolicyActivity's WebViewClient callbacks are invoked by hand,
 * because Robolectric's WebView records the URL without loading the page.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExitAndPolicyTest {
    /**
     * The bundled app plus the 19 added ones, which the grid's item count has to match.
     */
    private static final int APPS = 20;

    @After
    public void tearDown() {
        AdConstants.fbNative = null;
        // Removing index 1 until one entry is left keeps the three parallel lists the same length
        // and leaves the bundled app at index 0.
        while (AdConstants.appPackages.size() > 1) {
            AdConstants.appNames.remove(1);
            AdConstants.appIcons.remove(1);
            AdConstants.appPackages.remove(1);
        }
    }

    @Test
    public void exitScreenShowsAdAndScrollingAppsOpensStoreAndLeavesOrReturns() {
        AdConstants.fbNative = "native";
        for (int i = 1; i < APPS; i++) {
            AdConstants.appNames.add("App " + i);
            AdConstants.appIcons.add(R.mipmap.ic_launcher);
            AdConstants.appPackages.add("app.n" + i);
        }
        ActivityController<ExitAppActivity> c = Robolectric.buildActivity(ExitAppActivity.class).setup();
        ExitAppActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) a.findViewById(R.id.nativestatus)).getText().toString());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_native_ad_container)).getChildCount());

        RecyclerView grid = a.findViewById(R.id.recycle_view_exit);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(APPS, grid.getAdapter().getItemCount());
        assertEquals(0, layout.findFirstVisibleItemPosition());
        // Twelve seconds of looper time let the grid's timed scrolling run. The check only needs
        // the first visible position to move past 0, not any set step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        int first = layout.findFirstVisibleItemPosition();
        assertTrue("grid did not scroll: " + first, first > 0);

        // Position n holds "App n" because the bundled app sits at 0 and the added apps were
        // numbered from 1. Tapping it must open a VIEW intent for package app.n followed by n.
        View cell = grid.findViewHolderForAdapterPosition(first).itemView;
        assertEquals("App " + first, ((TextView) cell.findViewById(R.id.appName1)).getText().toString());
        cell.performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=app.n" + first, store.getDataString());

        // Back first shows the back_relative panel instead of finishing. btn_no returns to the
        // main screen and finishes, while btn_yes on a fresh screen finishes without starting
        // anything.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.back_relative).getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_no).performClick();
        assertEquals(FirstAppActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // getNextScheduledTaskTime gives Duration.ZERO when the main looper has nothing queued, so
        // no delayed callback outlived the destroyed screen.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // the auto-scroll stopped

        ExitAppActivity b = Robolectric.buildActivity(ExitAppActivity.class).setup().get();
        b.findViewById(R.id.btn_yes).performClick();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void policyLoadsBundledPageDropsProgressWhenFinishedAndAlertsOnError() throws Exception {
        PolicyActivity a = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webview);
        // The page is an asset of the APK. Opening the same path through AssetManager throws if
        // the file is not bundled.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/revenueapps.html", url);
        a.getAssets().open(url.substring("file:///android_asset/".length())).close();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // onPageFinished must dismiss the ProgressDialog shown while loading.
        client.onPageFinished(web, url);
        assertFalse(progress.isShowing());
        // The four-argument onReceivedError must raise an alert titled "Error" whose message is
        // the error description.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://x.invalid/");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Error", shadowOf(alert).getTitle().toString());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(alert).getMessage().toString());
    }
}
