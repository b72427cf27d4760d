/*
 * Application subclass that holds process-wide static defaults: font asset paths, text size, theme
 * and drawable resource ids, text colour and locale. It also holds shared playback state: player,
 * duration labels, seekbar and status flags. Screens such as GoToPage and PageMeaning fall back to
 * these values when a preference is missing. When the process starts, onCreate starts a data fetch
 * through CallWebService before any screen uses these values.
 */
package com.fenbetor.dukhbhanjanisahib;

import android.app.Application;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenbetor.dukhbhanjanisahib.WepApiFiles.CallWebService;

public class GlobalVariables extends Application {
    public static String path = "fonts/gurblipi.ttf";
    public static String pathEnglish = "fonts/RobotoRegularEnglish.ttf";
    public static String pathHindi = "fonts/gurbanihindi.ttf";
    /**
     * Text size in sp; PageMeaning uses it when no "fontsize" preference is stored.
     */
    public static Float fontsize = 16f;
    public static Boolean showSeekbar = false;
    public static int MyTheme = R.style.Theme_Green;
    public static int seekbar_drawable = R.drawable.seekbarprogress_green;
    public static int button_drawable = R.drawable.button_style_green;
    public static int PathTime = 0;
    /**
     * PageMeaning passes this to Color.parseColor, so it must stay in a form that method accepts,
     * such as #RRGGBB.
     */
    public static String txtView_TextColor = "#247985";
    public static SeekBar seekbar1 = null;
    /**
     * Default language code; PageMeaning only loads text for "pa" and "hi".
     */
    public static String locale = "pa";
    public static int counter;
    public static MediaPlayer _player=null;
    public static TextView _songCurrentDurationLabel=null;
    public static TextView _songTotalDurationLabel=null;
    public static boolean isPaused = false;
    public static boolean isStopped = false;
    public static boolean isPlaying = false;
    public static boolean localeChanged = false;
    public static boolean textSizeChanged = false;
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once for each process start, on the application context, so the fetch is not tied
        // to any activity.
        CallWebService.getInstance(getApplicationContext()).GetAllData();
    }
}
