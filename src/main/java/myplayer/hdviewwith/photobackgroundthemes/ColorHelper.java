/*
 * Resolves a theme colour as a string for one of eleven colour types. A user-set value saved in
 * the default SharedPreferences wins; otherwise the colour resource for that type is turned into a
 * hex string. CustomAlertBuilder passes the result straight to Color.parseColor.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ColorHelper {
	/**
	 * Returns the stored colour for colour type colorType, or the resource default as "#" plus hex.
	 * Types outside 1..11 default to null.
	 */
	public static String getThemeColor(Context context, int colorType) {
		String defaultColor = null;
		switch (colorType) {
			case 1:
				// %1$x prints the packed ARGB int as unsigned lowercase hex without padding. For
				// example, opaque 0xFF3F51B5 gives "#ff3f51b5", while a colour whose alpha byte is
				// below 0x10 loses its leading zeros and comes out shorter than eight digits.
				defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_action_bar));
				Log.e("color",""+defaultColor);

				break;
			case 2:
				defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_title));
				Log.e("color",""+defaultColor);
				break;
			case 3:
				defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_menu_icon));
				Log.e("color",""+defaultColor);
				break;
			case 4:
				defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_accent));
				Log.e("color",""+defaultColor);
				break;
			case 5:
				defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_primary_text));
				Log.e("color",""+defaultColor);
				break;
			case 6:
				defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_secondary_text));
				Log.e("color",""+defaultColor);
				break;
			case 7:
				defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_background));
				Log.e("color",""+defaultColor);
				Log.e("color",""+defaultColor);
				break;
			case 8:
				defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_player_button));
				Log.e("color",""+defaultColor);
				break;
			case 9:
				defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_player_text));
				Log.e("color",""+defaultColor);
				break;
			case 10:
				defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_seek_bar));
				Log.e("color",""+defaultColor);
				break;
			case 11:
				defaultColor = String.format("#%1$x", context.getResources().getColor(R.color.default_seek_bar_thumb));
				Log.e("color",""+defaultColor);
				break;
			default:
				defaultColor = null;
				break;
		}
		try {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// The key carries the type number, so type 4 reads "key_color_type_4". The resource
			// default is used only when that key is absent.
			return sharedPreferences.getString("key_color_type_" + colorType, defaultColor);
		} catch (Exception e) {
			return null;
		}
	}
}
