package com.fenbetor.dukhbhanjanisahib;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The phone's part: the decoder reports the recitation's length, and every test starts from a
 * fresh process's static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final int TRACK_LENGTH = 3000;

    @Before
    public void freshProcess() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_LENGTH, 0));
        GlobalVariables.MyTheme = R.style.Theme_Green;
        GlobalVariables.seekbar_drawable = R.drawable.seekbarprogress_green;
        GlobalVariables.button_drawable = R.drawable.button_style_green;
        GlobalVariables.txtView_TextColor = "#247985";
        GlobalVariables.isPlaying = GlobalVariables.isPaused = GlobalVariables.isStopped = false;
        GlobalVariables.showSeekbar = false;
        GlobalVariables.PathTime = 0;
        java.lang.reflect.Field prefs = AppPreferences.class.getDeclaredField("sInstance");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens the reader and lets the main thread answer what was posted (the ad SDKs' callbacks). */
    static MainActivity openReader() {
        MainActivity reader = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return reader;
    }

    /** Taps the bottom toolbar's item at this position, as a finger would: a disabled item does nothing. */
    static void tap(MainActivity reader, int position) {
        Menu menu = ((Toolbar) reader.findViewById(R.id.toolbar_bottom)).getMenu();
        menu.performIdentifierAction(menu.getItem(position).getItemId(), 0);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
