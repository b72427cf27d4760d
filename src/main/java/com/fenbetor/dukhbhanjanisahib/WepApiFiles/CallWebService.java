/*
 * One shared instance, made on the first request, runs GetAllData. A new thread downloads the JSON
 * answer from the web_api_url resource, copies the listed string fields and the update flag into
 * preferences, and applies them in one edit. Any exception, whether from the network, a timeout,
 * decoding or JSON, abandons the edit before apply, so either every field found is written or none
 * is.
 */
package com.fenbetor.dukhbhanjanisahib.WepApiFiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenbetor.dukhbhanjanisahib.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Fetches the app's settings from the web API and stores them in the default preferences, where
// MainActivity reads them under the "...FromWebApi" keys.
public class CallWebService {
    private static CallWebService sInstance;
    private final Context context;
    private static final String[] STRING_KEYS = {"BannerAdId", "InterstitialAdId", "GoogleBannerAdId",
            "GoogleInterstitialAdId", "IsShowMessage", "MessageTitle", "MessageBody", "CurrentVersion", "UpdateUrl"};

    private CallWebService(Context context) {
        this.context = context;
    }

    /**
     * The context of the first call is kept for the instance's life; later arguments are ignored.
     */
    public static CallWebService getInstance(Context context) {
        if (sInstance == null)
            sInstance = new CallWebService(context);
        return sInstance;
    }

    public void GetAllData() {
        // Network access is not allowed on the main thread.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.web_api_url)).openConnection();
                // Each wait is capped at 5 s; hitting either limit throws into the catch.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Copies 4096 bytes at a time until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                } finally {
                    // Runs whether reading succeeded or threw.
                    connection.disconnect();
                }
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                for (String key : STRING_KEYS) {
                    // A key missing from the answer leaves its stored value as it was.
                    if (json.has(key)) editor.putString(key + "FromWebApi", json.getString(key));
                }
                if (json.has("IsUpdateRequired")) editor.putBoolean("IsUpdateRequiredFromWebApi", json.getBoolean("IsUpdateRequired"));
                editor.apply();
            } catch (Exception e) {
                // Server not reachable or answer unreadable: the stored settings stay as they are.
            }
        }).start();
    }
}
