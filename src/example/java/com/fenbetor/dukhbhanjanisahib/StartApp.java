/*
 * Walks through the app's first two screens under Robolectric and prints what they show. It gives
 * the shadow media player the bundled WAV's duration, launches the activity that the package's
 * launch intent names and dumps its visible text. It then presses the open button, builds the
 * activity that press started, and prints the selected tab's title and that page's text. Each step
 * needs the intent or activity the one before produced, so the order cannot change.
 */
package com.fenbetor.dukhbhanjanisahib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * The README's start: Robolectric plays the phone. It launches the app as a launcher would and
 * prints what the screen shows. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The phone's decoder: the recitation's real length, read from the placeholder recording.
        AudioFileFormat wav = AudioSystem.getAudioFileFormat(new File("src/main/res/raw/audiofile.wav"));
        // Duration in milliseconds is frames times 1000 divided by frames per second: 132300
        // frames at 44100 gives 3000. The 1000L keeps the product in long, so a long file cannot
        // overflow int.
        int length = (int) (wav.getFrameLength() * 1000L / (long) wav.getFormat().getFrameRate());
        // Set before any activity exists, so every player the app prepares reports this duration
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length, 0));

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity landing = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + landing.getClass().getSimpleName());
        print(landing.getWindow().getDecorView());

        landing.findViewById(R.id.btnOpenPath).performClick();
        // The shadow only records the started intent, so the reader has to be built from it by
        // hand.
        Intent opened = shadowOf(landing).getNextStartedActivity();
        Activity reader = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = reader.findViewById(R.id.tabs);
        System.out.println("== " + reader.getClass().getSimpleName() + ", tab " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        View page = reader.findViewById(R.id.viewpager).findViewWithTag("myview" + tabs.getSelectedTabPosition());
        System.out.println(((TextView) page.findViewById(R.id.page1_data)).getText());
    }

    private static void print(View view) {
        // Skipping a hidden view also skips its whole subtree; Buttons, being TextViews, print in
        // brackets.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof android.widget.Button ? "[" : "") + ((TextView) view).getText() + (view instanceof android.widget.Button ? "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
