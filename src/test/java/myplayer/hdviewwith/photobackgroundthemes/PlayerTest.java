/*
 * Robolectric tests of MainPlayerActivity and the PlayerFragment it shows: folder playlist,
 * playback controls, repeat and shuffle, resume, swipes, sleep timer and restored dialogs. setUp
 * fills a temporary Holiday folder with three mp4 files, an mp3 and a text file, each registered
 * with ShadowMediaPlayer as 30-minute media; the expected playlist holds only the mp4 files, by
 * name. Tests open the player through open(), press views or call seek-bar listeners directly, and
 * advance the main looper clock with idle(ms). They read state from the static
 * PlayerFragment.mediaPlayer and playlist. Those statics and the fragment singleton outlive an
 * activity, so tearDown destroys the player and resets them.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Every file's duration in ms: 30 × 60000 = 1800000, shown as 30:00.
     */
    private static final int LENGTH = 30 * 60_000;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;
    private SharedPreferences prefs;
    /**
     * The one live player; open() destroys the previous one and tearDown destroys the last.
     */
    private ActivityController<MainPlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("Holiday");
        for (String name : new String[] {"b.mp4", "a.mp4", "c.mp4", "d.mp3", "notes.txt"}) {
            new File(dir, name).createNewFile();
            // MediaInfo with duration LENGTH and a preparation delay of 0 for every file, so any
            // of them set as a data source prepares at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/" + name), new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the last player first; a test that sets controller to null skips this step.
        if (controller != null) controller.pause().stop().destroy();
        // instance is not public, so it is reached by reflection.
        java.lang.reflect.Field instance = PlayerFragment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a fresh singleton for each test
        // The static playlist is cleared too, so no test sees the folder order left by the one
        // before.
        PlayerFragment.playlist = null;
    }

    private MainPlayerActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPlayerActivity.class);
        // null sends no path extra at all, "" is passed as it stands, and any other name is
        // resolved inside the Holiday folder.
        if (path != null) intent.putExtra("key_file_path", path.isEmpty() ? path : new File(dir, path).getPath());
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainPlayerActivity.class, intent).setup();
        // Runs the tasks the startup posted before the test inspects the player.
        idle(0);
        return controller.get();
    }

    /**
     * Expected playlist: only the mp4 files, sorted by name whichever file was opened; d.mp3 and
     * notes.txt are left out.
     */
    private List<File> folderOrder() { return Arrays.asList(new File(dir, "a.mp4"), new File(dir, "b.mp4"), new File(dir, "c.mp4")); }
    /**
     * Moves the main looper clock ahead by ms and runs every task due by then; 0 runs only those
     * already due.
     */
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private View view(int id) { return controller.get().findViewById(id); }
    private void click(int id) { view(id).performClick(); idle(0); }

    private String text(int id) { return ((TextView) view(id)).getText().toString(); }
    private static int position() { return PlayerFragment.mediaPlayer.getCurrentPosition(); }
    private static boolean playing() { return PlayerFragment.mediaPlayer.isPlaying(); }
    /**
     * Resource id the button's background drawable was created from, used to tell the play, pause
     * and timer icons apart.
     */
    private int icon(int id) { return shadowOf(view(id).getBackground()).getCreatedFromResId(); }

    /**
     * Calls the bar's own listener in the order a finger does: start, change with fromUser true,
     * stop. It then runs the posted work.
     */
    private void drag(int id, int progress) {
        SeekBar bar = (SeekBar) view(id);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
        idle(0);
    }

    /**
     * The framework DialogFragment tagged with the given string resource's text, or null once it
     * is dismissed.
     */
    private DialogFragment dialog(int tag) { return (DialogFragment) controller.get().getFragmentManager().findFragmentByTag(controller.get().getString(tag)); }

    @Test
    public void playerPlaysFolderAndEachControlDoesItsJob() {
        MainPlayerActivity activity = open("b.mp4");
        // Opening b.mp4 still yields the whole folder in name order: a, b, c.
        assertEquals(folderOrder(), PlayerFragment.playlist);
        assertEquals("b.mp4", text(R.id.title));
        assertTrue(playing());
        click(R.id.play);
        assertFalse(playing());
        assertEquals(R.drawable.ic_player_play, icon(R.id.play));
        click(R.id.play);
        assertTrue(playing());
        assertEquals(R.drawable.ic_player_pause, icon(R.id.play));

        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback, and returning to idle resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(playing());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(playing());

        // At 65 s in, a ten-second forward and rewind return to the same spot: 65000 → 75000 →
        // 65000.
        idle(65_000);
        int at = position();
        click(R.id.fast_forward_ten_sec);
        assertEquals(at + 10_000, position());
        click(R.id.rewind_ten_sec);
        assertEquals(at, position());
        // The seek bar's progress is in ms: 125000 seeks to 2:05.
        drag(R.id.seek_bar, 125_000);
        assertEquals(125_000, position());
        // 100 ms lets the time label refresh; it reads position / LENGTH as 02:05 / 30:00.
        idle(100);
        assertEquals("02:05 / 30:00", text(R.id.time));
        // Pausing keeps the position still, so only seek(true) can move it in the checks below.
        click(R.id.play);
        click(R.id.lock); // blocks the swipe seek until unlocked
        at = position();
        PlayerFragment.getInstance().seek(true);
        idle(0);
        assertEquals(at, position());
        click(R.id.unlock);
        // Once unlocked, one forward step of seek(true) adds 500 ms.
        PlayerFragment.getInstance().seek(true);
        idle(0);
        assertEquals(at + 500, position());

        click(R.id.speed);
        assertEquals(View.VISIBLE, view(R.id.seek_bar_speed).getVisibility());
        // Progress 14 on the speed bar shows as 3.0 x.
        drag(R.id.seek_bar_speed, 14);
        assertEquals("3.0 x", text(R.id.speed));

        // The player asks for landscape on opening; rotate switches it to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(R.id.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        click(R.id.sound_volume);
        ((SeekBar) view(R.id.seek_bar_sound_volume)).setProgress(5);
        // The volume bar's progress is applied as the stream level: 5 on the bar gives
        // STREAM_MUSIC 5.
        assertEquals(5, ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        click(R.id.settings);
        assertEquals(PlayerSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        controller.pause().stop().destroy();
        // Nulled so tearDown does not destroy the player a second time.
        controller = null;
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING); // the closed player no longer listens
    }

    @Test
    public void brightnessButtonKeepsTheWindowLevelAndDraggingItsBarSetsIt() {
        MainPlayerActivity activity = open("b.mp4");
        // A window brightness of 0.5 is set first, so the button must show it on the bar rather
        // than replace it.
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        window.screenBrightness = 0.5f;
        activity.getWindow().setAttributes(window);
        click(R.id.brightness);
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // Bar progress is brightness in tenths: 0.5 shows as 5, and dragging to 8 sets 0.8.
        assertEquals(5, ((SeekBar) view(R.id.seek_bar_brightness)).getProgress());
        drag(R.id.seek_bar_brightness, 8);
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void nextAndPreviousFollowRepeatMode() {
        open("a.mp4");
        click(R.id.repeat);
        click(R.id.repeat); // all -> one -> off
        // Five seconds in, past the 3 s window, so previous restarts the file instead of moving
        // back.
        idle(5000);
        click(R.id.previous); // first file: restarts
        assertEquals("a.mp4", text(R.id.title));
        assertEquals(0, position());
        click(R.id.next);
        click(R.id.next);
        // With repeat off, next on the last file rewinds it and pauses instead of wrapping.
        click(R.id.next); // last file: rewinds and pauses
        assertEquals("c.mp4", text(R.id.title));
        assertFalse(playing());
        click(R.id.previous); // within 3 s: back a file
        assertEquals("b.mp4", text(R.id.title));
        idle(4000);
        click(R.id.previous); // later: restarts
        assertEquals("b.mp4", text(R.id.title));
        assertEquals(0, position());

        click(R.id.repeat); // all
        // From b, next goes to c, and next again wraps to a.
        click(R.id.next);
        click(R.id.next); // wraps to the first
        assertEquals("a.mp4", text(R.id.title));
        click(R.id.previous); // wraps to the last
        assertEquals("c.mp4", text(R.id.title));

        click(R.id.repeat); // one
        idle(5000);
        // With repeat one, next replays c from 0 and keeps it playing.
        click(R.id.next);
        assertEquals("c.mp4", text(R.id.title));
        assertEquals(0, position());
        assertTrue(playing());
    }

    @Test
    public void shufflePutsCurrentFirstAndOffRestoresFolderOrder() {
        open("b.mp4");
        // Shuffling reorders the playlist but keeps the current file first, so playback does not
        // jump.
        click(R.id.shuffle);
        assertEquals(new File(dir, "b.mp4"), PlayerFragment.playlist.get(0));
        click(R.id.next);
        String playing = text(R.id.title);
        click(R.id.shuffle);
        assertEquals(folderOrder(), PlayerFragment.playlist);
        click(R.id.next); // next in folder order after the file found again
        // Turning shuffle off finds the playing file in folder order, and next goes on from there:
        // a is followed by b, and c wraps to a because repeat-all is the starting mode.
        assertEquals(playing.equals("a.mp4") ? "b.mp4" : "a.mp4", text(R.id.title));
    }

    @Test
    public void finishedFileDropsResumePositionAndPlaysNextWhenContinuous() {
        // Resume positions are stored per file under key_resume_playback_ plus the absolute path.
        String key = "key_resume_playback_" + new File(dir, "b.mp4").getPath();
        prefs.edit().putInt(key, 5000).commit();
        open("b.mp4");
        idle(LENGTH + 1000); // the next file starts a second after the end
        // Playing to the end removes the stored position and moves on to c.
        assertFalse(prefs.contains(key));
        assertEquals("c.mp4", text(R.id.title));
        assertTrue(playing());
        // With continuous playback off, c plays to its end and stops there.
        prefs.edit().putBoolean("key_continuous_playback", false).commit();
        idle(LENGTH);
        assertEquals("c.mp4", text(R.id.title));
        assertFalse(playing());
    }

    private void swipeOnRightHalf(float fraction) {
        // A drag near the right edge (x at 95% of the width) from mid-height. A positive fraction
        // moves up by that share of the height, with the move at 50 ms and the up event at 100 ms.
        View root = PlayerFragment.getInstance().getView();
        int height = PlayerFragment.getScreenHeight(controller.get());
        float x = PlayerFragment.getScreenWidth(controller.get()) * 0.95f, y = height * 0.5f;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - height * fraction, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - height * fraction, 0));
        idle(0);
    }

    @Test
    public void eachVerticalSwipeStartsFromTheVolumeTheLastOneLeft() throws InterruptedException {
        AudioManager audio = (AudioManager) open("b.mp4").getSystemService(Context.AUDIO_SERVICE);
        // Starting at volume 4, a swipe up a quarter of the height lands on 11, and a swipe down
        // the same distance returns to 4. Each swipe counts from the volume the previous one left.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        Thread.sleep(1000); // the swipe's gap after the player opened is read from the wall clock
        swipeOnRightHalf(0.25f);
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipeOnRightHalf(-0.25f);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void pickTimer(int row) {
        // Opens the timer dialog, taps the given row and checks the dialog has closed; row 0 is
        // off and row 1 is the 15-minute timer.
        click(R.id.timer);
        ListView list = dialog(R.string.timer).getDialog().findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle(0);
        assertNull(dialog(R.string.timer));
    }

    @Test
    public void sleepTimerFinishesPlayerAfterChoiceAndOffCancels() {
        MainPlayerActivity activity = open("b.mp4");
        pickTimer(1);
        assertEquals(R.drawable.ic_player_timer_15, icon(R.id.timer));
        // Ten minutes of a 15-minute timer pass, then off is picked, and another ten minutes
        // finish nothing.
        idle(10 * 60_000);
        pickTimer(0);
        assertEquals(R.drawable.ic_player_timer_off, icon(R.id.timer));
        idle(10 * 60_000);
        assertFalse(activity.isFinishing());
        pickTimer(1);
        // A new pick counts from that moment: at 14:59 the player is still open, and one second
        // later it finishes.
        idle(15 * 60_000 - 1000);
        assertFalse(activity.isFinishing());
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leftPositionIsOfferedOnReopenAndResumeSeeksThere() {
        // Resume playback is turned on, so reopening a file with a saved position asks whether to
        // resume.
        prefs.edit().putBoolean("key_resume_playback", true).commit();
        open("b.mp4");
        idle(90_000);
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            open("b.mp4"); // leaving the player saves where b.mp4 was
            ((AlertDialog) dialog(R.string.resume_playback).getDialog()).getButton(button).performClick();
            idle(0);
            assertNull(dialog(R.string.resume_playback));
            // Positive seeks to the saved 90 s and negative starts at 0, each within 100 ms.
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? 90_000 : 0, position(), 100);
        }
    }

    @Test
    public void dialogsRestoredWithTheActivityStillReportToThePlayer() {
        // The saved position and the resume setting make the first open show the resume dialog;
        // the timer dialog is then opened as well.
        prefs.edit().putBoolean("key_resume_playback", true).putInt("key_resume_playback_" + new File(dir, "b.mp4").getPath(), 5000).commit();
        open("b.mp4");
        click(R.id.timer);
        prefs.edit().putBoolean("key_resume_playback", false).commit(); // no second resume dialog
        // Recreation restores both dialogs, and they must act on the recreated player, as the
        // timer icon and the closed resume dialog show.
        controller.recreate();
        idle(0);
        ListView list = dialog(R.string.timer).getDialog().findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle(0);
        assertEquals(R.drawable.ic_player_timer_15, icon(R.id.timer));
        ((AlertDialog) dialog(R.string.resume_playback).getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNull(dialog(R.string.resume_playback));
    }

    @Test
    public void notificationIntentKeepsFileAndEmptyPathFinishes() {
        open("b.mp4");
        // With no path extra, the player keeps b.mp4 playing.
        open(null);
        assertEquals("b.mp4", text(R.id.title));
        assertTrue(playing());
        // An empty path finishes the activity.
        assertTrue(open("").isFinishing());
    }
}
