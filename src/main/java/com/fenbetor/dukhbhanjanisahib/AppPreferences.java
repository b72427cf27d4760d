/*
 * Wraps the app's default SharedPreferences in one lazily created shared instance that stores a
 * rate flag and a launch counter. Callers get it through getInstance. The counter reads as 0 when
 * the key is absent, increments by reading and then writing the value plus one, and reset removes
 * the key so the next read gives 0 again. Every write uses apply, so it is queued rather than
 * committed synchronously.
 */
package com.fenbetor.dukhbhanjanisahib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// This handles all singleton sharedpreferences of application itself
class AppPreferences {
    private static AppPreferences sInstance;
    private SharedPreferences mPrefs;
    // Pref Keys
    private static final String PREF_APP_RATE = "pref_app_rate";
    private static final String PREF_LAUNCH_COUNT = "pref_launch_count";
    private AppPreferences(Context context) {
        this.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    /**
     * Only the first context passed here is used to open the preferences; contexts passed on later
     * calls are ignored.
     */
    static AppPreferences getInstance(Context context) {
        if (sInstance == null)
            sInstance = new AppPreferences(context);
        return sInstance;
    }
    void setAppRate(){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(PREF_APP_RATE, false);
        editor.apply();
    }
    int getLaunchCount(){
        return mPrefs.getInt(PREF_LAUNCH_COUNT, 0);
    }
    void incrementLaunchCount(){
        int launch_count = getLaunchCount() + 1;
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(PREF_LAUNCH_COUNT, launch_count);
        editor.apply();
    }
    void resetLaunchCount(){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove(PREF_LAUNCH_COUNT);
        editor.apply();
    }
}
