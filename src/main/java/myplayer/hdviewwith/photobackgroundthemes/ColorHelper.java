package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ColorHelper {
	/**
	 * Returns the stored colour for slot value, or the resource default as "#" plus hex. Slots
	 * outside 1..11 default to null.
	 */
	public static String getThemeColor(Context context, int value) {
		String temp = null;
		switch (value) {
			case 1:
				// %x on a negative int prints its 8 hex digits unsigned, e.g. 0xFF3F51B5 →
				// "#ff3f51b5". A colour with alpha 00 loses its leading zeros and becomes a
				// 6-digit string, which reads as opaque.
				temp = String.format("#%1$x", context.getResources().getColor(R.color.default_action_bar));
				Log.e("color",""+temp);

				break;
			case 2:
				temp = String.format("#%1$x", context.getResources().getColor(R.color.default_title));
				Log.e("color",""+temp);
				break;
			case 3:
				temp = String.format("#%1$x", context.getResources().getColor(R.color.default_menu_icon));
				Log.e("color",""+temp);
				break;
			case 4:
				temp = String.format("#%1$x", context.getResources().getColor(R.color.default_accent));
				Log.e("color",""+temp);
				break;
			case 5:
				temp = String.format("#%1$x", context.getResources().getColor(R.color.default_primary_text));
				Log.e("color",""+temp);
				break;
			case 6:
				temp = String.format("#%1$x", context.getResources().getColor(R.color.default_secondary_text));
				Log.e("color",""+temp);
				break;
			case 7:
				temp = String.format("#%1$x", context.getResources().getColor(R.color.default_background));
				Log.e("color",""+temp);
				Log.e("color",""+temp);
				break;
			case 8:
				temp = String.format("#%1$x", context.getResources().getColor(R.color.default_player_button));
				Log.e("color",""+temp);
				break;
			case 9:
				temp = String.format("#%1$x", context.getResources().getColor(R.color.default_player_text));
				Log.e("color",""+temp);
				break;
			case 10:
				temp = String.format("#%1$x", context.getResources().getColor(R.color.default_seek_bar));
				Log.e("color",""+temp);
				break;
			case 11:
				temp = String.format("#%1$x", context.getResources().getColor(R.color.default_seek_bar_thumb));
				Log.e("color",""+temp);
				break;
			default:
				temp = null;
				break;
		}
		try {
			SharedPreferences shardPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// A saved "key_color_type_N" string overrides the default. If the key holds a
			// non-string value, getString throws and null is returned.
			return shardPreferences.getString("key_color_type_" + value, temp);
		} catch (Exception e) {
			return null;
		}
	}
}
