/*
 * Checks FileLister's sorting and filtering, and FileTypeUtils' numeric type results, against real
 * files in a temporary folder. Their sizes and modification times are set by hand. The sort order
 * and the audio inclusion come from the default SharedPreferences keys "key_sort_files" and
 * "key_music_file".
 */
package myplayer.hdviewwith.photobackgroundthemes;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes bytes zero bytes and backdates the modification time by age ms, so the order by date
     * does not depend on creation order.
     */
    private static void file(File dir, String name, int bytes, long age) throws Exception {
        File f = new File(dir, name);
        java.nio.file.Files.write(f.toPath(), new byte[bytes]);
        f.setLastModified(System.currentTimeMillis() - age);
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        return names;
    }

    @Test
    public void listerSortsVideosSixWaysAndAddsAudioOnlyWithMusicOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        File dir = tmp.newFolder("clips");
        long hour = 3_600_000L;
        file(dir, "a.mkv", 1000, 2 * hour);
        file(dir, "B.mp4", 3000, 3 * hour);
        file(dir, "c.3gp", 2000, hour);
        file(dir, "d.mp3", 10, 0);
        file(dir, "e.txt", 10, 0);
        // A directory named f.mp4 and the .txt file must never be listed, and d.mp3 is listed only
        // with music on.
        new File(dir, "f.mp4").mkdir();

        // Dates: B is 3 h old, a 2 h and c 1 h. Sizes: a 1000, c 2000, B 3000. Name order puts
        // "B.mp4" between a and c, so names compare without regard to case.
        String[][] orders = {
            {"a.mkv", "B.mp4", "c.3gp"}, {"c.3gp", "B.mp4", "a.mkv"}, // name A-Z, Z-A
            {"B.mp4", "a.mkv", "c.3gp"}, {"c.3gp", "a.mkv", "B.mp4"}, // date old-new, new-old
            {"a.mkv", "c.3gp", "B.mp4"}, {"B.mp4", "c.3gp", "a.mkv"}, // size small-big, big-small
            {"a.mkv", "B.mp4", "c.3gp"}};                              // unknown: name A-Z
        // 9 lies outside 0 to 5 and must fall back to name A-Z.
        int[] sorts = {0, 1, 2, 3, 4, 5, 9};
        for (int i = 0; i < sorts.length; i++) {
            prefs.edit().putInt("key_sort_files", sorts[i]).commit();
            assertEquals("sort " + sorts[i], Arrays.asList(orders[i]), names(FileLister.listSortedFiles(context, dir.getPath())));
        }

        prefs.edit().putInt("key_sort_files", 1).putBoolean("key_music_file", true).commit();
        // Sort 1 is name Z-A, so with music on d.mp3 comes first because "d" sorts after "c".
        assertEquals(Arrays.asList("d.mp3", "c.3gp", "B.mp4", "a.mkv"), names(FileLister.listSortedFiles(context, dir.getPath())));
        // A folder that does not exist gives an empty list rather than null or an exception.
        assertEquals(0, FileLister.listSortedFiles(context, new File(dir, "missing").getPath()).size());
    }

    @Test
    public void fileTypeComesFromLastExtensionInAnyCaseAndFoldersAreOne() throws Exception {
        // Both a name without an extension and one ending in a bare dot must give 0.
        assertEquals(0, FileTypeUtils.getFileTypeFromName("clip"));
        assertEquals(0, FileTypeUtils.getFileTypeFromName("clip."));
        assertEquals(2, FileTypeUtils.getFileTypeFromName("Clip.mp3.MP4"));
        assertEquals(4, FileTypeUtils.getFileTypeFromName("photo.BMP"));
        assertEquals(5, FileTypeUtils.getFileTypeFromName("letter.eml"));
        // A folder named album.mp4 must give 1 even though its name ends in .mp4.
        assertEquals(1, FileTypeUtils.getFileType(tmp.newFolder("album.mp4")));
    }
}
