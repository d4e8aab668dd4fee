/*
 * Robolectric tests of PlayerSettingActivity and ColorHelper: the toolbar colour picker, the
 * background image picker, the policy and store links, and the native banner and interstitial
 * whose loading depends on the AdConstants ids. The ad ids and the real-animation switch are
 * static, so tearDown resets them after every test.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.flask.colorpicker.ColorPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A content Uri returned as the picked image, which is kept; the file Uri tried later is not.
     */
    private final Uri picked = Uri.parse("content://images/7");

    @After
    public void tearDown() {
        AdConstants.fbNativeBanner2 = null;
        AdConstants.adInter2 = null;
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * Colour of a view whose background is a ColorDrawable; any other background fails the cast.
     */
    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** Opens the picker from the colour row, taps swatch 1 (red) and presses the given button. */
    private static void pick(PlayerSettingActivity a, int button) {
        // Opens the picker, which must start at the preview's colour, and taps a swatch. The
        // toolbar and preview must take the swatch at once, before the button decides whether it
        // is saved.
        a.findViewById(R.id.txtback2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = (ColorPickerView) shadowOf(dialog).getView();
        assertEquals(color(a.colorPreview), picker.getSelectedColor());
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Color.RED, color(a.toolbar));
        assertEquals(Color.RED, color(a.colorPreview));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent openPicker(PlayerSettingActivity a) {
        a.findViewById(R.id.txtback).performClick();
        // Returns the chooser Intent, which receiveResult needs in order to match the pending
        // request.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void settingsPicksColourAndImageOpensPolicyAndStoreAndShowsAds() {
        // Green is stored before creation, so the toolbar starts green.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_color_type_1", Color.GREEN).apply();
        AdConstants.fbNativeBanner2 = "banner";
        AdConstants.adInter2 = "inter";
        // Robolectric's own runner would play the spinner's 2 s rotation on each idle().
        ShadowView.setUseRealViewAnimations(true);
        // Only create() at first, so the ad loading state can be seen before start and resume.
        ActivityController<PlayerSettingActivity> c = Robolectric.buildActivity(PlayerSettingActivity.class).create();
        PlayerSettingActivity a = c.get();
        assertEquals(Color.GREEN, color(a.toolbar));
        // The status reads LOADING... until the looper runs; it is then cleared and one banner
        // view fills the container.
        assertEquals("LOADING...", a.nativeStatusText.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", a.nativeStatusText.getText().toString());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.native_banner_ad_container)).getChildCount());
        // The spinner shows while the interstitial loads and is gone within a second.
        assertTrue(a.loadingSpinner.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.loadingSpinner.isShowing());
        c.start().postCreate(null).resume().visible();

        pick(a, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, a.preferences.getInt("key_color_type_1", 0));

        Intent chooser = openPicker(a);
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, target.getAction());
        assertEquals("image/*", target.getType());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // An OK result with the content Uri stores its string under "image".
        assertEquals(picked.toString(), a.preferences.getString("image", null));
        shadowOf(a).receiveResult(openPicker(a), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        assertEquals(picked.toString(), a.preferences.getString("image", null)); // no lasting grant: not kept

        a.findViewById(R.id.txtpolicy).performClick();
        assertEquals(PolicyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.txtpolicy2).performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link names this app's package on the store page.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getDataString());
    }

    @Test
    public void withoutAdIdsPickerCancelAndOtherImageResultsSaveNothing() {
        // With no ad ids, the status stays LOADING... and no spinner shows.
        PlayerSettingActivity a = Robolectric.buildActivity(PlayerSettingActivity.class).setup().get();
        assertEquals("LOADING...", a.nativeStatusText.getText().toString());
        assertFalse(a.loadingSpinner.isShowing());
        // Cancel after a swatch tap leaves the colour unsaved, even though the preview changed.
        pick(a, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.preferences.contains("key_color_type_1"));

        // A cancelled pick, an OK with no data, and an OK for another request code each save no
        // image.
        shadowOf(a).receiveResult(openPicker(a), Activity.RESULT_CANCELED, new Intent().setData(picked));
        shadowOf(a).receiveResult(openPicker(a), Activity.RESULT_OK, null);
        Intent other = new Intent("other");
        a.startActivityForResult(other, 3);
        shadowOf(a).receiveResult(other, Activity.RESULT_OK, new Intent().setData(picked));
        assertFalse(a.preferences.contains("image"));
    }

    @Test
    public void colorHelperGivesSlotDefaultsAsArgbHexSavedStringsWinAndNullOutsideSlots() {
        // Slots 1 to 11 have default colours as #aarrggbb strings, and slots 0 and 12 give null. A
        // string saved for a slot replaces its default.
        assertEquals("#ff3f51b5", ColorHelper.getThemeColor(app, 1));
        assertEquals("#ffffffff", ColorHelper.getThemeColor(app, 11));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_color_type_4", "#ff00ff00").apply();
        assertEquals("#ff00ff00", ColorHelper.getThemeColor(app, 4));
        assertNull(ColorHelper.getThemeColor(app, 0));
        assertNull(ColorHelper.getThemeColor(app, 12));
    }
}
