package com.fenbetor.dukhbhanjanisahib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
