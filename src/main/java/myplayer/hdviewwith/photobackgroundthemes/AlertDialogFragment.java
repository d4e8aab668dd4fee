/*
 * Builds a one- or two-button alert dialog from values stored in the fragment arguments, so they
 * survive the fragment being recreated, and reports the pressed button to a DialogCallback under
 * the fragment's tag. A factory puts type, icon, title, message and optional button labels into a
 * Bundle, and onCreateDialog reads them back to build a support AlertDialog. setListener must be
 * called before a button is pressed, since both click handlers call the listener directly.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog.Builder;

public class AlertDialogFragment extends DialogFragment {
	private DialogCallback listener;

	/**
	 * Stores no button labels, so onCreateDialog falls back to the ok and cancel strings for this
	 * instance.
	 */
	public static AlertDialogFragment newInstance(int type, int icon, String title, String message) {

		AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("type", type);
		arguments.putInt("icon", icon);
		arguments.putString("title", title);
		arguments.putString("message", message);
		alertDialogFragment.setArguments(arguments);
		return alertDialogFragment;
	}

	public static AlertDialogFragment newInstanceWithButtons(int type,int icon,String title,String message,String positive,String negative){

		AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("type", type);
		arguments.putInt("icon", icon);
		arguments.putString("title", title);
		arguments.putString("message", message);
		arguments.putString("positiveTitle", positive);
		arguments.putString("negativeTitle", negative);
		alertDialogFragment.setArguments(arguments);
		return alertDialogFragment;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction

		final int type = getArguments().getInt("type");
		final int icon = getArguments().getInt("icon");
		final String title = getArguments().getString("title");
		final String message = getArguments().getString("message");
		String positiveTitle = getArguments().getString("positiveTitle");
		String negativeTitle = getArguments().getString("negativeTitle");

		// A missing key gives null and an empty label gives "", and both count as absent; only a
		// non-empty label replaces the resource string.
		positiveTitle = (positiveTitle == null || positiveTitle.isEmpty()) ? getString(R.string.ok) : positiveTitle;
		negativeTitle = (negativeTitle == null || negativeTitle.isEmpty()) ? getString(R.string.cancel) : negativeTitle;

		Builder builder = new Builder(getActivity(),R.style.MyAlertDialogStyle);
		builder.setTitle(title);
		builder.setIcon(icon);
		builder.setMessage(message);
		builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The listener is a plain field, not kept in the arguments. A fragment the system
				// recreates has none until setListener is called again, which PlayerFragment does
				// when its view is created.
				listener.onDialogResult(getTag(), DialogInterface.BUTTON_POSITIVE);
				dismiss();
			}
		});

		// Only type 1 gets a negative button. Any other type, including the 0 that getInt returns
		// when the key is absent, shows the positive button alone.
		if (type == 1) {
			builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					listener.onDialogResult(getTag(), DialogInterface.BUTTON_NEGATIVE);
					dismiss();
				}
			});
		}

		return builder.create();
	}


	@Override
	public void onStart() {
		super.onStart();

	}

	public void setListener(DialogCallback listener) {
		this.listener = listener;
	}
}
