package myplayer.hdviewwith.photobackgroundthemes;

import java.util.EventListener;

/**
 * Result is an Integer: a DialogInterface button constant or a list position.
 */
public interface DialogCallback extends EventListener {

	/**
	 * Callback function called when dialog ends.
	 * 
	 * @param dialogTag tag of the dialog fragment
	 * @param result    the chosen button or list position
	 */
	void onDialogResult(String dialogTag, Object result);
}
