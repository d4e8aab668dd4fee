/*
 * Settings screen where the user sets the action bar color, picks a background image, and opens
 * the policy page or the app's store listing, while it also loads an interstitial and a native
 * banner ad. The color is stored as an int under "key_color_type_1" and read again on every
 * onCreate, with the default_action_bar color resource as the fallback. The image picker's result
 * arrives in onActivityResult, which stores the picked content URI as a string under "image" in
 * the same default shared preferences. Both ad objects are created in onCreate and destroyed in
 * onDestroy.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class PlayerSettingActivity extends AppCompatActivity {
    Toolbar toolbar;
    SharedPreferences preferences;
    LinearLayout colorLayout, backgroundLayout, policyLayout, rateLayout;
    ImageView colorPreview;
    /**
     * Shown while the interstitial is about to appear; it is created in onCreate before the
     * interstitial listener that uses it can fire.
     */
    SpinnerDialog loadingSpinner;
    /**
     * Request code sent with the picker intent; onActivityResult compares against it to recognise
     * the picker's result.
     */
    private static final int FILE_SELECT_CODE = 2;
    /**
     * Reads "LOADING..." until a native banner arrives, and onAdLoaded then clears it.
     */
    TextView nativeStatusText;
    private StartAppAd startAppAd=new StartAppAd(this);
    private InterstitialAd interstitialAd;
    private RelativeLayout nativeBannerContainer;
    private LinearLayout nativeBannerView;
    /**
     * Holds the current banner request; onAdLoaded compares the loaded ad against it by identity
     * to ignore responses for any earlier instance.
     */
    private NativeBannerAd nativeBannerAd;
    /**
     * Creates a banner for the fbNativeBanner2 id, which SplashActivity may have filled from the
     * server config. The listener builds the ad view only when a load succeeds, and load errors
     * are ignored, so the status text stays as it was.
     */
    public void loadNativeBannerAd() {

        // Instantiate a NativeBannerAd object.

        nativeBannerAd = new NativeBannerAd(this, AdConstants.fbNativeBanner2);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native banner ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only handle the ad that is currently requested
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                if (nativeStatusText != null) {
                    nativeStatusText.setText("");
                }

                // Releases views registered by an earlier load before new ones are registered at
                // the end of this callback.
                nativeBannerAd.unregisterView();

                // Add the Ad view into the ad container.
                nativeBannerContainer = findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(PlayerSettingActivity.this);
                // Inflate the Ad view.
                nativeBannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeBannerContainer, false);
                nativeBannerContainer.addView(nativeBannerView);

                // Add the AdChoices icon
                RelativeLayout adChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(PlayerSettingActivity.this, nativeBannerAd, true);
                // Index 0 puts the AdChoices icon before any other child of its container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = nativeBannerView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = nativeBannerView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = nativeBannerView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = nativeBannerView.findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the row when the ad has
                // no call to action.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button react to clicks; the icon view is
                // passed separately as the ad's icon.
                nativeBannerAd.registerViewForInteraction(nativeBannerView, nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The interstitial uses the adInter2 id, which may have been replaced by SplashActivity's
        // config fetch.
        interstitialAd = new InterstitialAd(this, AdConstants.adInter2);
        interstitialAd.loadAd();
        loadingSpinner = new SpinnerDialog(this, R.drawable.spinner);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored color, or the default resource color if none has been saved yet, is used for
        // both the action bar and the preview swatch below.
        int color = preferences.getInt("key_color_type_1", getResources().getColor(R.color.default_action_bar));
        // Any exception from setting the action bar background is swallowed, so the screen still
        // opens.
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        } catch (Exception e) {
        }
        try {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The spinner appears as soon as the interstitial loads, and the ad itself is
                    // shown 1000 ms later.
                    loadingSpinner.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The ad is checked again after the delay, and one that is no longer
                            // loaded or has been invalidated is not shown.
                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                if (interstitialAd.isAdInvalidated()) {
                                    return;
                                }
                                interstitialAd.show();
                                loadingSpinner.dismiss();
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
        }
        nativeStatusText = findViewById(R.id.nativestatus);
        nativeStatusText.setText("LOADING...");
        loadNativeBannerAd();

        colorPreview = findViewById(R.id.txtcolor);
        colorPreview.setBackgroundDrawable(new ColorDrawable(color));

        backgroundLayout = findViewById(R.id.txtback);
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });

        colorLayout = findViewById(R.id.txtback2);
        policyLayout = findViewById(R.id.txtpolicy);
        rateLayout = findViewById(R.id.txtpolicy2);

        //RATE THE APP
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the Google Play listing for this app's own package name through any app
                // that handles the view intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent policyIntent = new Intent(getApplicationContext(), PolicyActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses a PolicyActivity already in the task, finishing
                // the activities above it, instead of stacking a second one.
                policyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(policyIntent);
            }
        });



        rateLayout = findViewById(R.id.txtpolicy2);

        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts at the stored color, read fresh from preferences, so a color
                // saved earlier in this session is reflected; it uses a flower wheel with density
                // 12.
                ColorPickerDialogBuilder.with(PlayerSettingActivity.this).setTitle("Choose color").initialColor(PreferenceManager.getDefaultSharedPreferences(PlayerSettingActivity.this).getInt("key_color_type_1", getResources().getColor(R.color.default_action_bar)))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int i) {
                        // Each selection previews the color live on the action bar and the swatch
                        // without saving it.
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(i));
                        colorPreview.setBackgroundDrawable(new ColorDrawable(i));
                    }
                }).setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] integer) {
                        // Only the OK button writes the color. Cancel leaves the stored value
                        // unchanged, and the stored value is what the next onCreate applies.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PlayerSettingActivity.this).edit();
                        editor.putInt("key_color_type_1", selectedColor);
                        editor.apply();
                        colorPreview.setBackgroundDrawable(new ColorDrawable(selectedColor));
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).build().show();
            }
        });
    }

    /**
     * Below KitKat it uses ACTION_GET_CONTENT. From KitKat on it uses ACTION_OPEN_DOCUMENT with
     * CATEGORY_OPENABLE, whose URIs can receive the persistable permission requested in
     * onActivityResult. Only image MIME types are offered.
     */
    public void openImagePicker() {
        Intent chooseFile;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        }
        chooseFile.setType("image/*");
        startActivityForResult(Intent.createChooser(chooseFile, "Select Picture"), FILE_SELECT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1234 && resultCode == RESULT_OK) {
            getPackageManager().canRequestPackageInstalls();
        }

        // A cancelled pick or a result with no data intent leaves the stored image unchanged.
        if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri contentUri = data.getData();
                // Keep read access to the picked image across restarts
                grantUriPermission(getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    getContentResolver().takePersistableUriPermission(contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (SecurityException e) {
                    // A link that takes no lasting grant may be unreadable after a restart, so it
                    // is not saved.
                    return;
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("image", String.valueOf(contentUri));
                editor.apply();

            }
        }
    }

    @Override
    public void onBackPressed() {
        preferences.edit().apply();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the resources of both ads when the screen is destroyed.
        interstitialAd.destroy();
        nativeBannerAd.destroy();
        super.onDestroy();
    }
}
