/*
 * Starts the Audience Network ads SDK only when it reports itself uninitialized, registering an
 * instance of this class as the init listener, whose result callback ignores the outcome.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

class AdsInitializer implements AudienceNetworkAds.InitListener {

	static void initializeAds(Context context) {
		if(!AudienceNetworkAds.isInitialized(context)) {
			AudienceNetworkAds
					.buildInitSettings(context)
					.withInitListener(new AdsInitializer())
					.initialize();
		}
	}

	@Override
	public void onInitialized(AudienceNetworkAds.InitResult initResult) {

	}
}
