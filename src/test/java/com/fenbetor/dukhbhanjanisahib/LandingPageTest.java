/*
 * Checks the landing page's path to the reader and back. Its button starts MainActivity and
 * finishes, and the reader built from that intent opens on stored page 6. Back from the reader
 * starts the landing page again.
 */
package com.fenbetor.dukhbhanjanisahib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LandingPageTest extends AppTestBase {
    @Test
    public void buttonOpensReaderOnSavedPageAndBackReturns() {
        // Zero-based, so item 6 is the seventh page.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("PageNumberDukhBhanjaniSahib", 6).apply();
        landingpage landing = Robolectric.setupActivity(landingpage.class);
        landing.findViewById(R.id.btnOpenPath).performClick();
        Intent opened = shadowOf(landing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(landing.isFinishing());

        ActivityController<MainActivity> reader = Robolectric.buildActivity(MainActivity.class, opened).setup();
        // Idling lets the pager settle on the restored page before it is read.
        idle();
        ViewPager pager = reader.get().findViewById(R.id.viewpager);
        assertEquals(6, pager.getCurrentItem());

        reader.get().onBackPressed();
        // Back from the reader starts the landing page rather than only closing.
        assertEquals(landingpage.class.getName(), shadowOf(reader.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
