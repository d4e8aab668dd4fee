/*
 * Runs a full launch of the app under Robolectric and prints what it finds; it asserts nothing. It
 * seeds the media provider and the media player, starts the launcher activity, waits for its
 * queued background work and its timers, then builds whichever activity that screen started and
 * dumps it. The run fails only on an exception, for example a NullPointerException on
 * next.getComponent() when nothing was started within the wait.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AdConfigServer;
import standin.MediaStoreProvider;

/**
 * The start, run apart from the tests: {@code mvn test -Dtest=AppStart -Dvideos=DIR}. It does the
 * host's part: the ad-config stand-in answers the app's HTTP (through the proxy setting), the
 * media-store stand-in holds the videos under DIR (album = folder name) and the media player gets
 * each file's duration. Then it launches the app through its launcher intent, lets 5 s pass and
 * prints the screen that shows: the activity, its tab titles and the rows of each list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AdConfigServer server = AdConfigServer.start();
        // Plain-HTTP requests made through java.net honour these properties, so AdConfigServer
        // answers them whatever host the app names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media")
                .addVideos(new File(System.getProperty("videos", ".")));
        Context context = RuntimeEnvironment.getApplication();
        // Each row's _data path and duration are registered with ShadowMediaPlayer, so a
        // MediaPlayer opened on that path reports that length.
        Cursor videos = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "duration"}, null, null, null);
        while (videos.moveToNext()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videos.getString(0)),
                    new ShadowMediaPlayer.MediaInfo(videos.getInt(1), 0));
        }

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launch intent, not a hard-coded name, so the run
        // starts whatever activity the manifest declares.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so when this latch counts down,
        // every AsyncTask the launch queued earlier has finished its background part. The 30 s cap
        // stops a hang, but its result is ignored and the run goes on.
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        fetched.await(30, TimeUnit.SECONDS);
        // Moving the main looper's clock 5 s ahead delivers the task results and runs any delayed
        // callbacks, including the one that starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Robolectric only records started activities, so the next screen is built here from the
        // same intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the work the new screen posted during setup, such as filling its lists.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Ad unit ids: " + AdConstants.adInter + ", " + AdConstants.fbBanner + ", " + AdConstants.fbNative);
        if (screen instanceof FirstAppActivity) {
            FirstAppActivity main = (FirstAppActivity) screen;
            // Pages are matched to attached fragments by class against tabs.getItem(page). The
            // cast below assumes each one is an AlbumFragment or a VideoListFragment.
            MainPagerAdapter tabs = (MainPagerAdapter) main.pager.getAdapter();
            for (int page = 0; page < tabs.getCount(); page++) {
                System.out.println("Tab: " + tabs.getPageTitle(page));
                for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                    if (fragment.getClass() == tabs.getItem(page).getClass()) {
                        printRows(fragment instanceof AlbumFragment ? ((AlbumFragment) fragment).albumListView
                                : ((VideoListFragment) fragment).videoList);
                    }
                }
            }
        }
        server.stop();
    }

    /**
     * Each row view is built fresh from the adapter, with no view to recycle, and printed as its
     * texts separated by two spaces.
     */
    private static void printRows(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder("  ");
            collectTexts(list.getAdapter().getView(i, null, list), row);
            System.out.println(row);
        }
    }

    /**
     * Walks depth-first. A TextView with text is printed and not searched further, and an empty
     * one adds nothing. Button extends TextView, so button labels print as well.
     */
    private static void collectTexts(View view, StringBuilder row) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            row.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
