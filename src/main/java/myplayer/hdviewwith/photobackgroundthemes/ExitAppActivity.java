/*
 * Runs the exit screen, which asks the user to confirm leaving. It shows a Facebook native ad in a
 * placeholder, a sideways auto-scrolling two-row grid filled by AppStoreAdapter, and Yes and No
 * buttons. onCreate binds the views, starts the ad request, sets up the grid and buttons, and then
 * starts a Handler loop that moves the grid along once a second. That Handler is shared with
 * onDestroy, which clears its queue.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class ExitAppActivity extends AppCompatActivity {
    private RecyclerView exitRecycler;
    private AppStoreAdapter exitAdapter;
    private NativeAd nativeAd;
    private LinearLayout adContainer;
    private LinearLayout adUnitView;
    RelativeLayout backLayout;
    TextView statusText;
    private Handler handler;


    /**
     * Creates the ad with the placement id from AdConstants and attaches a listener that builds
     * the ad layout only when loading succeeds. The request is sent last. If loading fails,
     * nothing is drawn and the status text stays at LOADING.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, AdConstants.fbNative);
        nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Ignore callbacks for any ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Removes the LOADING placeholder that onCreate set, now that real ad content is
                // about to be shown.
                if (statusText != null) {
                    statusText.setText("");
                }

                // Unregister last ad
                nativeAd.unregisterView();

                // Add the Ad view into the ad container.
                adContainer = findViewById(R.id.ll_native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(ExitAppActivity.this);
                // Inflate the Ad view.
                adUnitView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, adContainer, false);
                adContainer.addView(adUnitView);

                // Create native UI using the ad metadata.
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(ExitAppActivity.this, nativeAd, true);
                // Inserting at index 0 places the AdChoices control first in its container, ahead
                // of any existing children.
                adChoicesContainer.addView(adChoicesView, 0);

                AdIconView nativeAdIcon = adUnitView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adUnitView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adUnitView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adUnitView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adUnitView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adUnitView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adUnitView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the ad's
                // layout does not shift when there is no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                // Only the title and the button are registered as clickable, so taps on the body
                // or social text do not open the ad.
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                        adUnitView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exitapp_activity);

        exitRecycler = findViewById(R.id.recycle_view_exit);
        backLayout = findViewById(R.id.back_relative);
        statusText = findViewById(R.id.nativestatus);
        // This text stays visible until onAdLoaded clears it.
        statusText.setText("LOADING...");

        loadNativeAd();



        exitAdapter = new AppStoreAdapter(this, this);
        // With two rows laid out horizontally, items fill columns of two and the list scrolls
        // sideways, so the adapter position advances one item at a time.
        exitRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.HORIZONTAL, false));
        exitRecycler.setItemAnimator(new DefaultItemAnimator());
        exitRecycler.setAdapter(exitAdapter);


        Button btnYes = findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Finishes this activity and the activities below it in the task that share its
              // affinity, so the app closes rather than going back.
              android.support.v4.app.ActivityCompat.finishAffinity(ExitAppActivity.this);
            }
        });

        Button btnNo = findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the first screen and finishes this one, so the exit screen is not
                // left on the back stack.
                startActivity(new Intent(ExitAppActivity.this,FirstAppActivity.class));
                finish();
            }
        });
        startAutoScroll();
    }

    /**
     * Posts a runnable that scrolls one item further each second and reposts itself while the
     * adapter has items. The loop keeps running until onDestroy clears the handler.
     */
    public void startAutoScroll() {

        handler = new Handler();
        final Runnable runnable = new Runnable() {
            // This field lives in the runnable instance, so the position carries over from one run
            // to the next.
            int position = 0;

            @Override
            public void run() {
                // Wraps around at the end. With 4 items, the runs scroll to 1, 2, 3 and 4, then
                // reset to 0 and scroll to 1 again. With 0 items, the position is reset and the
                // next check fails, so the loop stops without reposting.
                if (position==exitAdapter.getItemCount()){
                    position = 0;

                }
                if (position < exitAdapter.getItemCount()) {
                    exitRecycler.smoothScrollToPosition(++position);
                    handler.postDelayed(this, 1000);
                }

            }

        };

        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onBackPressed() {
        // The back key does not leave this screen. It only reveals the back layout, and leaving is
        // done through the Yes or No buttons.
        backLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The auto-scroll reposts itself, so it is removed when the screen goes.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
