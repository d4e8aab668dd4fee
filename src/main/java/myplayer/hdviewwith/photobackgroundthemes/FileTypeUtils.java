/*
 * Sorts files into integer categories by lower-cased extension: 0 unknown, 1 folder, 2 video, 3
 * audio, 4 image and 5 document. FileLister filters on these codes. getTintedDrawable loads a
 * drawable and recolors it with a theme color from ColorHelper.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import java.io.File;

public class FileTypeUtils {
	public static String getExtension(String fullName) {
		if (fullName == null) {
			return null;
		}
		// Takes the last dot, so "clip.final.MP4" gives "mp4". A name with no dot gives null, and
		// "name." gives an empty string; both end up as category 0.
		int dotIndex = fullName.lastIndexOf(".");
		return (dotIndex == -1) ? null : fullName.substring(dotIndex + 1).toLowerCase();
	}

	public static int getFileType(File file) {

		// Directories are category 1 whatever their name, so no extension is checked.
		if (file.isDirectory())
			return 1;
		else {
			String extension = getExtension(file.getName());

			return getCategoryForExtension(extension);
		}
	}

	/**
	 * Works from the name alone and can't detect folders, so it never returns 1.
	 */
	public static int getFileTypeFromName(String filename) {
		String extension = getExtension(filename);

		return getCategoryForExtension(extension);
	}

	@SuppressLint("PrivateResource")
	public static int getCategoryForExtension(String extension) {
			// A switch on a null String throws NullPointerException, so null is mapped to 0 before
			// it.
			if (extension == null) {
		return 0;// 0 for unknown
			}
			// 1 for folder
			// 2 for video
			// 3 for audio
			// 4 for images
			// 5 for other
		switch (extension) {

			case "3gp":
			case "mkv":
			case "mp4":
			case "webm":
				return 2; /* media type video */
			case "aac":
			case "imy":
			case "m4a":
			case "mid":
			case "mp3":
			case "ogg":
			case "ota":
			case "rtttl":
			case "rtx":
			case "wav":
			case "xmf":
				return 3; /* media type audio */

			case "bmp":
			case "gif":
			case "jpeg":
			case "jpg":
			case "png":
				return 4; /* media type image */

			case "csv":
			case "doc":
			case "docm":
			case "docx":
			case "eml":
			case "log":
			case "odp":
			case "ods":
			case "odt":
			case "pdf":
			case "pps":
			case "ppsm":
			case "ppsx":
			case "ppt":
			case "pptm":
			case "pptx":
			case "rtf":
			case "txt":
			case "xls":
			case "xlsm":
				return 5;

		}
		// Extensions outside every case, including the empty string, are unknown.
		return 0;// 0 for unknown types
	}

	public static Drawable getTintedDrawable(
			Context context,
			int drawableResId,
			int colorType) {
		// The color string must be in a form Color.parseColor accepts, such as "#FF0000", or
		// parseColor throws IllegalArgumentException.
		String color = ColorHelper.getThemeColor(context, colorType);
		Drawable drawable = context.getResources().getDrawable(drawableResId);
		if (drawable != null) {
			// SRC_IN keeps the drawable's shape and alpha and paints its visible pixels in the
			// tint color.
			drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
		}
		return drawable;
	}

}
