/*
 * Lists the files directly inside one directory, without descending into subfolders. It keeps
 * videos (category 2 from FileTypeUtils) and, when the "key_music_file" preference is true, audio
 * (category 3). The result is sorted by the mode stored in "key_sort_files". A path that is
 * missing or not a directory gives an empty list.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileLister {
	public static List<File> listSortedFiles(Context context, String path) {
		// listFiles returns null when the path is not a readable directory, which the check below
		// turns into an empty list.
		File[] files = new File(path).listFiles();
		List<File> listOfFiles = new ArrayList<File>();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean showMusicFiles = preferences.getBoolean("key_music_file", false);
		if (files != null && files.length > 0) {
			for (File file : files) {
				int fileType = FileTypeUtils.getFileType(file);
				if (fileType == 2) // video files
				{
					listOfFiles.add(file);
				}
				else if (showMusicFiles && fileType == 3) {
					listOfFiles.add(file);
				}
			}
			Collections.sort(listOfFiles, new Comparator<Object>() {
				// The sort mode is read once, when the comparator is built, not for each
				// comparison.
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				int sort = preferences.getInt("key_sort_files", 0);

				@Override
				public int compare(Object fileObject1, Object fileObject2) {
					File f1 = (File) fileObject1;
					File f2 = (File) fileObject2;
					switch (sort) {
						case 0:
							return f1.getName().compareToIgnoreCase(f2.getName());
						case 1:
							return f2.getName().compareToIgnoreCase(f1.getName());
						case 2:
							// Dates are compared as zero-padded "yyyy/MM/dd HH:mm" strings, so
							// text order equals time order, but files changed within the same
							// minute compare equal.
							return ((String)DateFormat.format("yyyy/MM/dd HH:mm", f1.lastModified())).compareToIgnoreCase((String)DateFormat.format("yyyy/MM/dd HH:mm", f2.lastModified()));
						case 3:
		                     return ((String)DateFormat.format("yyyy/MM/dd HH:mm", f2.lastModified())).compareToIgnoreCase((String)DateFormat.format("yyyy/MM/dd HH:mm", f1.lastModified()));
						case 4:
							// Sizes are compared in whole thousands of bytes, so files of 1500 and
							// 1999 bytes both become 1 and compare equal.
							return (int) ((f1.length() / 1000L) - (f2.length() / 1000L));
						case 5:
							return (int) ((f2.length() / 1000L) - (f1.length() / 1000L));
					}
					// Any sort value outside 0 to 5 falls back to ascending name order.
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			});
			return listOfFiles;
		}else {
			
			return listOfFiles;

		}
	}
}
