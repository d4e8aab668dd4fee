/*
 * Shows a loading indicator as a Dialog whose only content is an ImageView running
 * R.anim.couple_rotate1. The constructor does all of the setup, so a caller only needs show() and
 * dismiss().
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Borderless dialog showing one drawable turning, while something loads.
 */
public class SpinnerDialog extends Dialog {

    public SpinnerDialog(Context context, int drawableRes) {
        super(context);
        // requestWindowFeature has to come before setContentView, because the framework throws
        // once content has been added. The transparent background that follows leaves the image as
        // the only thing drawn.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView spinnerImage = new ImageView(context);
        spinnerImage.setImageResource(drawableRes);
        setContentView(spinnerImage);
        spinnerImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.couple_rotate1));
    }
}
