/*
 * Checks how playback carries on after MainPlayerActivity pauses. Pausing sends ServiceNotify a
 * start or stop action, depending on the background-playback preference. The service then posts or
 * withholds notification 310. The notification's buttons and media-key broadcasts steer the
 * PlayerFragment singleton, and a noisy-audio broadcast pauses it. Every test shares that
 * singleton: openPlayer sets its file each time, and closePlayer destroys the activity afterwards.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPlaybackTest {
    /**
     * The full action is this prefix plus a suffix such as "start" or "stop", as leavePlayer
     * checks.
     */
    private static final String ACTION = "myplayer.hdviewwith.photobackgroundthemes.action_";
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same singleton that MainPlayerActivity puts on screen, so its state is what the
     * player is doing.
     */
    private final PlayerFragment player = PlayerFragment.getInstance();
    private ActivityController<MainPlayerActivity> activity;

    /** Opens the player on a.mp4 of a folder holding a.mp4, b.mp4 and c.mp4 and lets it start. */
    @Before
    public void openPlayer() throws Exception {
        // The files are empty on disk. ShadowMediaPlayer plays each one by its registered 65,000
        // ms length, which shows as 01:05.
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            File video = folder.newFile(name);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                    new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
        Intent open = new Intent(app, MainPlayerActivity.class)
                .putExtra("key_file_path", new File(folder.getRoot(), "a.mp4").getPath());
        activity = Robolectric.buildActivity(MainPlayerActivity.class, open).setup();
        // Runs the tasks due now without advancing the clock, which is enough for the player to
        // reach the playing state.
        idle(Duration.ZERO);
        assertTrue(player.isPlaying());
    }

    @After
    public void closePlayer() {
        // activity is null when a test has already destroyed it, as the no-player case does, so
        // the lifecycle chain is skipped.
        if (activity != null) activity.pause().stop().destroy();
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Leaves the player and returns the service started with the intent it sent. */
    private ServiceController<ServiceNotify> leavePlayer(String expectedAction) {
        // Pausing is what makes the activity start the service. Robolectric only records that
        // start, so the recorded intent is checked and then passed to a service built by hand with
        // flags 0 and start id 1.
        activity.pause();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(ServiceNotify.class.getName(), sent.getComponent().getClassName());
        assertEquals(ACTION + expectedAction, sent.getAction());
        return Robolectric.buildService(ServiceNotify.class, sent).create().startCommand(0, 1);
    }

    /**
     * Applies the RemoteViews of notification 310 as currently posted to real views. Texts and
     * icons can then be read as shown, including refreshes made after the first post.
     */
    private View notificationViews() {
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(310);
        return shown.contentView.apply(app, new FrameLayout(app));
    }

    private String text(View views, int id) {
        return ((TextView) views.findViewById(id)).getText().toString();
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing the states
     * tells which icon the ImageView holds.
     */
    private boolean shows(View views, int id, int drawable) {
        return ((ImageView) views.findViewById(id)).getDrawable().getConstantState()
                == app.getDrawable(drawable).getConstantState();
    }

    private void backgroundPlayback() {
        // commit() writes the value synchronously, so it is stored before the activity pauses and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_background_playback", true).commit();
    }

    /** Taps a button of the posted notification and hands the service the intent it sends. */
    private void tap(ServiceNotify service, int button) {
        // Clicking fires the button's PendingIntent, which Robolectric records as a started
        // service without delivering it. The intent is therefore handed to onStartCommand
        // directly, with start id 2 following the first command's 1.
        notificationViews().findViewById(button).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        idle(Duration.ZERO);
    }

    /** Sent as a broadcast, the key reaches BroadcastReceiverdata only through its manifest MEDIA_BUTTON filter. */
    private void press(int action, int key) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
        idle(Duration.ZERO);
    }

    /** action_start keeps the service and notification 310, the ticker refreshes it; noisy pauses. */
    @Test
    public void leavingThePlayerWithBackgroundPlaybackPostsTheTickingNotification() {
        backgroundPlayback();
        // With the preference on, leaving must send "start", and the service must stay running in
        // the foreground.
        ServiceNotify service = leavePlayer("start").get();
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(310, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(MainPlayerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // After 2 s of playback from zero, the refreshed notification shows the position over the
        // length: 2000 ms gives 00:02 and 65,000 ms (1 min 5 s) gives 01:05, joined by a newline.
        idle(Duration.ofSeconds(2));
        View views = notificationViews();
        assertEquals("a.mp4", text(views, R.id.title));
        assertEquals("00:02\n01:05", text(views, R.id.time));
        assertTrue(shows(views, R.id.play, R.drawable.ic_pause_black));
        assertFalse(shadowOf(service).isStoppedBySelf());

        // The system sends ACTION_AUDIO_BECOMING_NOISY when audio is about to move to the speaker,
        // for example when headphones are unplugged.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(Duration.ZERO);
        assertFalse(player.isPlaying());
    }

    @Test
    public void notificationButtonsDriveThePlayerAndCloseEndsTheService() {
        backgroundPlayback();
        ServiceNotify service = leavePlayer("start").get();
        // Next moves from a.mp4 to b.mp4 and keeps playing. Previous comes back to a.mp4, then
        // play toggles pause and play.
        tap(service, R.id.next);
        assertEquals("b.mp4", player.getCurrentFileName());
        assertTrue(player.isPlaying());
        tap(service, R.id.previous);
        assertEquals("a.mp4", player.getCurrentFileName());
        tap(service, R.id.play);
        assertFalse(player.isPlaying());
        // A second passes so that a refresh has happened before the play icon is checked.
        idle(Duration.ofSeconds(1));
        assertTrue(shows(notificationViews(), R.id.play, R.drawable.ic_play_black));
        tap(service, R.id.play);
        assertTrue(player.isPlaying());

        // Close must pause the player, stop the service and remove notification 310.
        tap(service, R.id.close);
        assertFalse(player.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(310));
    }

    /** Preference off, no intent, or no player: the service stops and posts nothing. */
    @Test
    public void withoutBackgroundPlaybackIntentOrPlayerTheServiceStops() {
        // Nothing turns the preference on here, so leaving sends "stop" and no notification may
        // appear.
        ServiceNotify service = leavePlayer("stop").get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());

        // The system passes a null intent when it restarts a sticky service; the service must then
        // stop itself.
        ServiceNotify noIntent = Robolectric.buildService(ServiceNotify.class).create().get();
        noIntent.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(noIntent).isStoppedBySelf());

        // With the activity destroyed, even an explicit start action must make the service stop
        // without posting anything.
        activity.stop().destroy();
        activity = null;
        ServiceNotify noPlayer = Robolectric.buildService(ServiceNotify.class,
                new Intent(app, ServiceNotify.class).setAction(ACTION + "start")).create().startCommand(0, 1).get();
        assertTrue(shadowOf(noPlayer).isStoppedBySelf());
        assertNull(shadowOf(noPlayer).getLastForegroundNotification());
    }

    @Test
    public void mediaKeysDriveThePlayerOnKeyUpOnly() {
        // openPlayer left the player playing. A PLAY_PAUSE key-up pauses it, the following
        // key-down must change nothing, and a HEADSETHOOK key-up resumes it.
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.isPlaying());
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.isPlaying());
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(player.isPlaying());
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("b.mp4", player.getCurrentFileName());
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("a.mp4", player.getCurrentFileName());
    }
}
