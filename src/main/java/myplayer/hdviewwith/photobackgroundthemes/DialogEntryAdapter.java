/*
 * Binds a list of strings to rows of the dialog entry layout for a ListView, reusing recycled rows
 * through a holder kept in the row's tag.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DialogEntryAdapter extends ArrayAdapter<String> {

	private LayoutInflater inflater;

	public DialogEntryAdapter(Context context, List<String> entries) {

		super(context, R.layout.list_dialog_entries, entries);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		EntryViewHolder viewHolder;
		// A new row is inflated only when no recycled view is passed in. The holder kept in its
		// tag saves the findViewById call when the row is reused.
		if (view == null) {
			view = inflater.inflate(R.layout.list_dialog_entries, parent, false);
			viewHolder = new EntryViewHolder();
			viewHolder.textView = view.findViewById(R.id.entry);
			// Black text is set once at inflation and carries over when the row is recycled.
			viewHolder.textView.setTextColor(Color.parseColor("#000000"));
			view.setTag(viewHolder);
		} else {
			viewHolder = (EntryViewHolder) view.getTag();
		}
		viewHolder.textView.setText(getItem(position));

		return view;
	}

	private class EntryViewHolder {
		TextView textView;
	}
}
