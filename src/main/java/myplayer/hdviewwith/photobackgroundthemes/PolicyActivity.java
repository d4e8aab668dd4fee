/*
 * Full-screen page that shows a bundled HTML asset in a WebView with JavaScript enabled. A
 * progress dialog covers the first load, and load errors appear in an alert that shows the error
 * description.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PolicyActivity extends Activity {
    private WebView webView;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.policy_activty);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Shown before the first load starts. onPageFinished dismisses it and checks isShowing
        // first, because that callback runs for every page, including links followed later.
        loadingDialog = ProgressDialog.show(PolicyActivity.this,
                "Please Wait...", "Loading...");

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("Main", "Processing webview urlsocial click...");

                // Every link loads inside this same WebView, and returning true tells the WebView
                // the navigation has been handled here.
                view.loadUrl(url);

                return true;
            }

            public void onPageFinished(WebView view, String url) {
                Log.i("Main", "Finished loading URL: " + url);

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("Main", "Error: " + description);

                // One dialog instance serves every error, and its title, message and button are
                // reset on each call.
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }
        });

        webView.loadUrl("file:///android_asset/revenueapps.html");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

    }

}
