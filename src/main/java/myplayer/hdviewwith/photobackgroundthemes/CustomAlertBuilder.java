/*
 * Makes an AlertDialog.Builder whose title, icon and message are drawn by an inflated custom
 * layout tinted with the accent theme colour. The standard setters are overridden to write into
 * that layout, and extra views can be placed in its custom panel. create then hides the title or
 * message panel if it was left blank, before the base builder makes the dialog.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class CustomAlertBuilder extends Builder {
	private TextView titleView, messageView;
	private ImageView iconView;
	private View contentView;

	CustomAlertBuilder(Context context) {
		super(context,R.style.MyAlertDialogStyle);

		contentView = View.inflate(context, R.layout.dialog_custom, null);
		// The inflated layout is the dialog's whole view. The base builder's own title and message
		// areas stay unused, because the overrides below never reach them.
		super.setView(contentView);

		final View titleDivider = contentView.findViewById(R.id.title_divider);
		iconView = contentView.findViewById(R.id.icon);
		titleView = contentView.findViewById(R.id.title);

		messageView = contentView.findViewById(R.id.message);

		// Colour type 4 is the accent. Color.parseColor throws on null or a malformed string, so a
		// null from ColorHelper fails construction here.
		String accentThemeColor = ColorHelper.getThemeColor(context, 4);
		contentView.setBackgroundColor(Color.parseColor("#ffffff"));
		iconView.setColorFilter(Color.parseColor(accentThemeColor));
		titleView.setTextColor(Color.parseColor(accentThemeColor));
		messageView.setTextColor(Color.parseColor(accentThemeColor));

		titleDivider.setBackgroundColor(Color.parseColor(accentThemeColor));
	}

	public CustomAlertBuilder setIconResource(final int id) {
		iconView.setImageResource(id);
		return this;
	}

	@Override
	public Builder setIcon(final int resourceId) {
		return setIconResource(resourceId);
	}

	public CustomAlertBuilder setIconDrawable(final Drawable icon) {
		iconView.setImageDrawable(icon);
		return this;
	}

	@Override
	public Builder setIcon(final Drawable icon) {
		return setIconDrawable(icon);
	}

	public CustomAlertBuilder setTitleText(final CharSequence text) {
		titleView.setText(text);

		return this;
	}

	@Override
	public Builder setTitle(final CharSequence text) {
		return setTitleText(text);
	}

	public CustomAlertBuilder setMessageText(final CharSequence text) {
		messageView.setText(text);
		return this;
	}

	@Override
	public Builder setMessage(final CharSequence message) {
		return setMessageText(message);
	}

	CustomAlertBuilder setCustomContent(final View view) {
		final FrameLayout customPanel = contentView.findViewById(R.id.custom_panel);
		// Each call adds one more child to the panel; nothing is ever removed.
		customPanel.addView(view);
		return this;
	}

	@Override
	public AlertDialog create() {
		// Blank means empty after trim, so a title of "  " also hides the top panel.
		final boolean titleIsEmpty = titleView.getText().toString().trim().isEmpty();
		if(titleIsEmpty) {
			contentView.findViewById(R.id.top_panel).setVisibility(View.GONE);
		}

		final boolean messageIsEmpty = messageView.getText().toString().trim().isEmpty();
		if(messageIsEmpty) {
			contentView.findViewById(R.id.message_panel).setVisibility(View.GONE);
		}
		return super.create();
	}
}
