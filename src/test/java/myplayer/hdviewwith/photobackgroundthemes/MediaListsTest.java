/*
 * Robolectric tests of the album tab, the recent tab, an album's video list and the picked
 * background image. setUp writes tiny MP4 headers under the external storage directory and hands
 * their folders to a MediaStoreProvider registered under the "media" authority, so each screen
 * loads these three videos. Each test launches FirstAppActivity or AllVideoDataList and runs the
 * main looper so loaded rows reach the adapters. It then builds rows through the adapter's
 * getView, taps them with performItemClick and checks the next started Intent. AdConstants.adInter
 * is cleared before and after every test, so only the test that sets it takes the interstitial
 * path.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import standin.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {
    /**
     * External storage directory of the current test, read again in each setUp; video files and
     * expected paths are built under it.
     */
    private File root;

    /** Albums Zoo (b.mp4 2:05, and a.mp4 1:01 from a second Zoo folder added last) and Alpha (c.mp4 0:03). */
    @Before
    public void setUp() throws Exception {
        // Cleared so album taps open their list at once unless a test sets an interstitial unit.
        AdConstants.adInter = null;
        // Host part: each test gets its own external storage dir, but FileProvider caches the
        // roots of the first one statically (a device process has one); start it afresh.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        root = Environment.getExternalStorageDirectory();
        // Registered under the "media" authority, so the app's MediaStore queries during the test
        // reach this provider.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        media.addVideos(video("Zoo/b.mp4", 125));
        media.addVideos(video("Alpha/c.mp4", 3));
        // Added last, and handed x, the parent of the second Zoo folder, rather than the file's
        // own folder. a.mp4 still shows in album Zoo beside b.mp4, and the recent tab lists b, c,
        // a in the order of these three calls.
        media.addVideos(video("x/Zoo/a.mp4", 61).getParentFile());
    }

    @After
    public void tearDown() {
        // One test sets the interstitial unit; clearing it here keeps it from reaching later
        // tests.
        AdConstants.adInter = null;
    }

    /** Writes a file holding just moov/mvhd (timescale 1000) and returns its folder. */
    private File video(String path, int seconds) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        // Two nested ISO base media boxes: moov of 36 bytes holding mvhd of 28 (8-byte header,
        // version and flags, creation and modification times, timescale, duration). Duration is
        // seconds times the timescale of 1000, so 125 gives 125000 ticks, read back as 2:05.
        ByteBuffer b = ByteBuffer.allocate(36).putInt(36).put("moov".getBytes()).putInt(28).put("mvhd".getBytes())
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        // The folder, not the file, is what setUp hands to addVideos.
        return f.getParentFile();
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock, so delayed posts
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<FirstAppActivity> main() {
        // setup() drives create, start and resume; the idle after it lets rows loaded after
        // startup reach the adapters.
        ActivityController<FirstAppActivity> c = Robolectric.buildActivity(FirstAppActivity.class).setup();
        idle();
        return c;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FirstAppActivity main, Class<T> type) {
        // Returns the first fragment of the requested type that the support manager holds, and
        // fails the test when none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError(type + " not shown");
    }

    /** The texts of row i: the given text views joined by spaces. */
    private static String row(ListView list, int i, int... ids) {
        // A null convertView makes the adapter inflate a fresh row, so the read never depends on
        // recycled views.
        View v = list.getAdapter().getView(i, null, list);
        StringBuilder s = new StringBuilder();
        // Texts of the given ids joined by single spaces, e.g. ids title and duration give "b.mp4
        // 2:05".
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }

    private static void tap(ListView list, int i) {
        // Position and id are both i, and the clicked view is a freshly built row.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private String path(String p) {
        return new File(root, p).getAbsolutePath();
    }

    @Test
    public void albumTabListsEachAlbumOnceSortedTintedAndOpensTheTappedAlbum() {
        // Saved before the activity starts, so the album icons are tinted red with SRC_ATOP when
        // rows are built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("key_color_type_1", Color.RED).commit();
        FirstAppActivity main = main().get();
        ListView albums = page(main, AlbumFragment.class).albumListView;
        // Three videos make two albums: b.mp4 and a.mp4 share the Zoo name though their folders
        // differ. Rows sort by name, Alpha before Zoo.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("Alpha", row(albums, 0, R.id.text));
        assertEquals("Zoo", row(albums, 1, R.id.text));
        View first = albums.getAdapter().getView(0, null, albums);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) first.findViewById(R.id.imageView1)).getColorFilter());

        // With no interstitial, the tap on Zoo starts AllVideoDataList at once, with the album
        // name and an album extra of 1.
        tap(albums, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AllVideoDataList.class.getName(), next.getComponent().getClassName());
        assertEquals("Zoo", next.getStringExtra("albumfilename"));
        assertEquals(1, next.getIntExtra("album", 0));
    }

    @Test
    public void albumTapWithInterstitialOpensAfterTheAdClosesAndANullAlbumOpensNothing() {
        // A video with no album column forms a third, null-named album, which sorts ahead of Alpha
        // and Zoo.
        ContentValues nameless = new ContentValues();
        nameless.put("_data", path("n.mp4"));
        nameless.put("title", "n");
        nameless.put("_display_name", "n.mp4");
        nameless.put("duration", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, nameless);

        // No ad: the null album (sorted first) opens nothing.
        FirstAppActivity main = main().get();
        ListView albums = page(main, AlbumFragment.class).albumListView;
        assertEquals(3, albums.getAdapter().getCount());
        tap(albums, 0);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The first activity is closed, so the second one, built with the interstitial set, is the
        // only one checked from here on.
        main.finish();

        // With the interstitial loaded: the dialog shows, the album opens only after the ad closes.
        AdConstants.adInter = "inter-unit";
        ActivityController<FirstAppActivity> c = main();
        main = c.get();
        AlbumFragment albumTab = page(main, AlbumFragment.class);
        albums = albumTab.albumListView;
        // Row 1 is Alpha once the null album takes row 0.
        tap(albums, 1);
        assertTrue(albumTab.progressDialog.isShowing());
        c.pause().resume(); // as a shown ad does on a device: the rows are redrawn meanwhile
        // The album opens exactly 1000 ms after the tap: at 999 ms nothing has started, and one
        // more millisecond starts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Runs any tasks posted by the delayed step before the dialog and the started Intent are
        // checked.
        idle();
        assertFalse(albumTab.progressDialog.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AllVideoDataList.class.getName(), next.getComponent().getClassName());
        assertEquals("Alpha", next.getStringExtra("albumfilename"));

        // The ad is loaded again; after it closes the null album still opens nothing.
        tap(albums, 0);
        // Two seconds cover the same 1000 ms delay; the dialog is gone and the null album still
        // starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(albumTab.progressDialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void albumVideosSortedByTitleWithDurationsBannerAndTapOpensPlayer() {
        // m.mp4 is never written to disk and carries no duration column, and its row shows 0:00.
        ContentValues unscanned = new ContentValues(); // no duration in the media store
        unscanned.put("_data", path("Zoo/m.mp4"));
        unscanned.put("title", "m");
        unscanned.put("_display_name", "m.mp4");
        unscanned.put("album", "Zoo");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, unscanned);
        // The extras match those the album tap sends, so the list is opened as if from the Zoo
        // row.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AllVideoDataList.class)
                .putExtra("albumfilename", "Zoo").putExtra("album", 1);
        ActivityController<AllVideoDataList> c = Robolectric.buildActivity(AllVideoDataList.class, open).setup();
        idle();
        AllVideoDataList list = c.get();
        ListView videos = list.videoList;
        // a.mp4 and b.mp4 from the two Zoo folders plus the inserted m.mp4; rows sort by title (a,
        // b, m), not by insertion order.
        assertEquals(3, videos.getAdapter().getCount());
        assertEquals("a.mp4 1:01", row(videos, 0, R.id.title, R.id.duration));
        assertEquals("b.mp4 2:05", row(videos, 1, R.id.title, R.id.duration));
        assertEquals("m.mp4 0:00", row(videos, 2, R.id.title, R.id.duration));
        // One child in the banner container shows the banner view was added.
        assertEquals(1, ((android.view.ViewGroup) list.findViewById(R.id.adViewContainer)).getChildCount());

        tap(videos, 1);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(MainPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the absolute path of the tapped file.
        assertEquals(path("Zoo/b.mp4"), play.getStringExtra("key_file_path"));

        // Back finishes the list with the right-slide enter and exit animations.
        list.onBackPressed();
        assertTrue(list.isFinishing());
        assertEquals(R.anim.trans_right_in, shadowOf(list).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.trans_right_out, shadowOf(list).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void recentTabListsEveryVideoAndTapOpensPlayerOnThatFile() {
        FirstAppActivity main = main().get();
        ListView videos = page(main, VideoListFragment.class).videoList;
        // Every video appears in one list with no album grouping, in the order setUp added them
        // (b, c, a), not by title.
        assertEquals(3, videos.getAdapter().getCount());
        assertEquals("b.mp4 2:05", row(videos, 0, R.id.title, R.id.duration));
        assertEquals("c.mp4 0:03", row(videos, 1, R.id.title, R.id.duration));
        assertEquals("a.mp4 1:01", row(videos, 2, R.id.title, R.id.duration));

        tap(videos, 2);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(MainPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Row 2 is the file from the second Zoo folder, so the path proves the row maps to its own
        // file rather than to album Zoo.
        assertEquals(path("x/Zoo/a.mp4"), play.getStringExtra("key_file_path"));
    }

    @Test
    public void savedImageBecomesTheBackgroundOfEachList() throws Exception {
        ActivityController<FirstAppActivity> c = main();
        View albumBack = page(c.get(), AlbumFragment.class).getView().findViewById(R.id.ll);
        View recentBack = page(c.get(), VideoListFragment.class).getView().findViewById(R.id.l1);
        // With no saved image, both tabs show the defaultback drawable.
        assertEquals(R.drawable.defaultback, shadowOf(albumBack.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.defaultback, shadowOf(recentBack.getBackground()).getCreatedFromResId());

        File png = new File(root, "back.png");
        // Any real PNG serves; the path is relative to the working directory the test run starts
        // in.
        Files.copy(Paths.get("src/main/res/drawable-nodpi/icon128.png"), png.toPath());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("image", Uri.fromFile(png).toString()).commit();
        c.pause().resume();
        idle();
        assertPicked(albumBack);
        assertPicked(recentBack);

        // A list opened after the save picks up the same image when it is created.
        AllVideoDataList list = Robolectric.buildActivity(AllVideoDataList.class, new Intent()
                .putExtra("albumfilename", "Zoo")).setup().get();
        assertPicked(list.findViewById(R.id.l1));
    }

    private static void assertPicked(View layout) {
        // A background exists and was not built from defaultback, so the saved image replaced it.
        assertNotNull(layout.getBackground());
        assertNotEquals(R.drawable.defaultback, shadowOf(layout.getBackground()).getCreatedFromResId());
    }
}
