/*
 * Runs the ad-config request on an AsyncTask while a 5000 ms timer posts this activity's own run()
 * as the Runnable. The background step copies each ad unit id from the server's JSON into static
 * AdConstants fields, which later screens such as PlayerSettingActivity read when they create ads.
 * Ad screens created before the task finishes use whatever values AdConstants held beforehand.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch screen. It fetches ad unit ids in the background and opens FirstAppActivity after a fixed
 * delay, whether or not the fetch has finished, and then closes.
 */
public class SplashActivity extends Activity implements Runnable {
    Handler delayHandler;
    JSONArray adDataArray;
    JSONObject adConfig;
    /**
     * Written on the background thread by fetchAdConfig and not read on the main thread in this
     * class.
     */
    String response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videoplay_splash);
        new AdConfigTask().execute();

        AudienceNetworkAds.initialize(this);
        delayHandler = new Handler();
        // 5000 ms after creation, run() opens FirstAppActivity and finishes this activity.
        delayHandler.postDelayed(this, 5000);
    }

    @Override
    public void run() {
        startActivity(new Intent(this, FirstAppActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends opens nothing.
        delayHandler.removeCallbacks(this);
        super.onDestroy();
    }

    private class AdConfigTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String fetchAdConfig(Void... args) {
            String packageName = getApplicationContext().getPackageName();
            // postForResponse returns null on a network failure, and that case becomes "error"
            // just below.
            response = AdResponseLoader.postForResponse(SplashActivity.this, "http://ads.example/config/ad_response.php", packageName);
            Log.i("response_login", "response_login:" + response);
            if (response == null) {
                return "error";
            }
            try {
                adConfig = new JSONObject(response);
                // getJSONArray throws JSONException rather than returning null when "data" is
                // missing or is not an array, so that case also ends in "error".
                if (adConfig.getJSONArray("data") != null) {
                    adDataArray = adConfig.getJSONArray("data");
                    // Each element overwrites the same static fields, so the last one wins: with
                    // two objects in "data", the ids come from the second. A missing key in any
                    // element throws and returns "error", and fields set from earlier elements
                    // stay in place.
                    for (int i = 0; i < adDataArray.length(); i++) {
                        adConfig = (JSONObject) adDataArray.get(i);
                        AdConstants.adInter = adConfig.getString("ad_inter");
                        AdConstants.fbInter = adConfig.getString("fb_inter");
                        AdConstants.fbInter2 = adConfig.getString("fb_inter2");
                        AdConstants.adInter2 = adConfig.getString("ad_inter2");
                        AdConstants.fbBanner = adConfig.getString("fb_banner");
                        AdConstants.fbNative = adConfig.getString("fb_native");
                        AdConstants.fbNativeBanner = adConfig.getString("fb_nativebanner");
                        AdConstants.fbNativeBanner2 = adConfig.getString("fb_nativebanner2");

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "error";
            }
            // Both "done" and "error" reach onConfigLoaded, which ignores them.
            return "done";
        }

        protected void onConfigLoaded(String result) {
        }

        /**
         * doInBackground runs on a worker thread, which keeps the blocking POST off the main
         * thread.
         */
        protected String doInBackground(Void... args) {
            return fetchAdConfig(args);
        }

        protected void onPostExecute(String result) {
            onConfigLoaded(result);
        }
    }
}
