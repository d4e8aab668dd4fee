/*
 * Sends one multipart form POST with a single "packageName" field to the given URL and returns the
 * response body as text, or null if the request throws an IOException. The call blocks until the
 * server answers, so callers run it off the main thread, as SplashActivity does from its
 * background task.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Context;
import android.util.Log;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

public class AdResponseLoader {

    public static String postForResponse(Context context, String url, String packageName) {
        String result = null;

        try {
            RequestBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("packageName", packageName)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            OkHttpClient client = new OkHttpClient();
            // execute() runs the request synchronously on the calling thread and returns only once
            // the response has arrived.
            Response response = client.newCall(request).execute();
            result = response.body().string();
            Log.i("responseStr", "responseStr:" + result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
