/*
 * Shows a list of strings in a CustomAlertBuilder dialog and reports the tapped row's position to
 * a DialogCallback under the fragment tag. The icon, title and entries travel in the arguments, so
 * a recreated fragment rebuilds the same list. The listener does not travel with them and must be
 * set again.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog.Builder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ListDialogFragment extends DialogFragment {

	private DialogCallback listener;

	public static ListDialogFragment newInstance(int icon, String title, List<String> entry) {

		ListDialogFragment frag = new ListDialogFragment();
		Bundle args = new Bundle();
		args.putInt("icon", icon);
		args.putString("title", title);
		// A Bundle stores only an ArrayList, so the entries are copied into one; later changes to
		// the caller's list are not seen.
		args.putStringArrayList("list", new ArrayList<String>(entry));
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onStart() {
		super.onStart();

		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		sharedPreferences.getInt("key_color_type_1", getResources().getColor(R.color.default_action_bar));

		ColorHelper.getThemeColor(getActivity(),5);

		ColorHelper.getThemeColor(getActivity(),7);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction

		final int icon = getArguments().getInt("icon");
		final String title = getArguments().getString("title");
		final String cancelTitle = getString(R.string.cancel);
		final View view = View.inflate(getActivity(), R.layout.dialog_list, null);
		ListView lv = view.findViewById(R.id.list_view);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Set by setListener; PlayerFragment sets it again on a dialog restored with its
				// activity.
				listener.onDialogResult(getTag(), Integer.valueOf(position));
				dismiss();
			}
		});

		lv.setAdapter(new DialogEntryAdapter(getActivity(), getArguments().getStringArrayList("list")));

		// The only button is labelled cancel and has a null listener, so pressing it closes the
		// dialog without calling the callback. Only an item tap reports a result, as an Integer
		// position such as 2 for the third row.
		Builder builder = new CustomAlertBuilder(getActivity()).setIconResource(icon).setTitleText(title).setCustomContent(view)
				.setPositiveButton(cancelTitle, null);

		return builder.create();
	}

	public void setListener(DialogCallback listener) {
		this.listener = listener;
	}
}
