/*
 * Tests of the drawer items that leave the reader: the store links, home, the three text screens,
 * the theme screen and feedback. Robolectric records started activities instead of starting them.
 * So openFromDrawer picks an item, checks that the reader finished and builds the recorded
 * activity itself. assertOpensReader checks that a screen went back by starting MainActivity and
 * finishing.
 */
package com.fenbetor.dukhbhanjanisahib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DrawerTest extends AppTestBase {
    /** Picks a drawer item and opens the screen that it starts. */
    static Activity openFromDrawer(MainActivity reader, int id) throws Exception {
        DialogsTest.drawer(reader, id);
        Intent opened = shadowOf(reader).getNextStartedActivity();
        assertTrue(reader.isFinishing());
        // The class comes from the recorded intent's component; asSubclass throws if it is not an
        // Activity.
        return Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
    }

    static void assertOpensReader(Activity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeReopensTheReaderAndStoreLinksFallBackToTheWeb() {
        MainActivity reader = openReader();
        DialogsTest.drawer(reader, R.id.moreapps);
        // With activity checking off by default, the market intent is recorded even though nothing
        // handles it.
        assertEquals("market", shadowOf(reader).getNextStartedActivity().getData().getScheme());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(reader.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(reader.getPackageManager()).addIntentFilterForActivity(browser, web);
        // Registers a browser for https VIEW intents and turns checking on, so an intent that
        // nothing handles fails. The market intent then has no handler, and the test expects rate
        // us to fall back to the store's https page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        DialogsTest.drawer(reader, R.id.rateus);
        assertEquals("https://play.google.com/store/apps/details?id=com.fenbetor.dukhbhanjanisahib",
                shadowOf(reader).getNextStartedActivity().getDataString());

        // Back to recording started intents without resolving them, before home is picked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        DialogsTest.drawer(reader, R.id.home);
        assertOpensReader(reader);
    }

    @Test
    public void textScreensShowTheirTextAndBackReturnsToTheReader() throws Exception {
        // Pairs of a drawer item and the string resource its screen must show.
        int[][] screens = {{R.id.aboutus, R.string.aboutus_text}, {R.id.aboutapp, R.string.aboutapp_text},
                {R.id.privacypolicy, R.string.privacypolicy_text}};
        for (int[] screen : screens) {
            // Each screen gets a fresh reader, because opening one finishes the reader.
            Activity activity = openFromDrawer(openReader(), screen[0]);
            assertEquals(activity.getString(screen[1]), ((TextView) activity.findViewById(R.id.txtAbout)).getText().toString());
            activity.onBackPressed();
            assertOpensReader(activity);
        }
    }

    @Test
    public void themeChoiceReopensTheReaderInIt() throws Exception {
        Activity themes = openFromDrawer(openReader(), R.id.theme);
        themes.findViewById(R.id.btnYellow).performClick();
        assertOpensReader(themes);
        // The yellow choice is stored for later launches, and night mode is switched off.
        assertEquals(R.drawable.seekbarprogress_yellow, prefs().getInt("SeekbarTheme", 0));
        assertEquals(R.drawable.button_style_yellow, prefs().getInt("ButtonDrawable", 0));
        assertEquals("#d57401", prefs().getString("txtViewTextColor", ""));
        assertEquals("No", prefs().getString("NightMode", ""));
        MainActivity yellow = openReader();
        assertEquals(R.style.Theme_Yellow, yellow.getThemeResId());

        // From the yellow reader, green restores the green theme.
        themes = openFromDrawer(yellow, R.id.theme);
        themes.findViewById(R.id.btnGreen).performClick();
        assertEquals(R.style.Theme_Green, openReader().getThemeResId());
    }

    @Test
    public void feedbackGoesToAnEmailAppAndAnEmptyMessageIsRefused() throws Exception {
        Activity feedback = openFromDrawer(openReader(), R.id.feedback);
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("Enter your message", ((TextInputLayout) feedback.findViewById(R.id.txtInputLayoutFeedback)).getError().toString());
        // An empty message shows the error and starts nothing.
        assertNull(shadowOf(feedback).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.txtFeedback)).setText("Thank you");
        feedback.findViewById(R.id.btnSend).performClick();
        assertOpensReader(feedback);
        // The chooser carries the email intent in its EXTRA_INTENT extra.
        Intent email = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The address comes from the feedback_email string resource.
        assertEquals("mailto:feedback@example.com", email.getDataString());
        assertEquals("Thank you", email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
