/*
 * Robolectric tests of the reader's dialogs: the page meaning, the night and day mode
 * confirmation, go to page, the rate prompt and the language choice. The helpers find the
 * DialogFragment shown under the tag "dialog", read an AlertDialog's custom title, press dialog
 * buttons and pick drawer items. Each idles the main looper, because the reader answers through
 * posted work. DrawerTest and PlayerTest reuse press and drawer.
 */
package com.fenbetor.dukhbhanjanisahib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DialogsTest extends AppTestBase {
    static DialogFragment dialog(MainActivity reader) {
        idle();
        // Idling first commits any pending fragment transaction; null means no dialog is showing,
        // which the close check relies on.
        return (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    static String customTitle(AlertDialog dialog) {
        // The titles are custom views, so they are read from the shadow's custom title view.
        return ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString();
    }

    /** Presses a button of an AlertDialog; the dialog answers through the main thread. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void drawer(MainActivity reader, int id) {
        ((NavigationView) reader.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static Spanned meaning(MainActivity reader) {
        // Toolbar position 2 opens the meaning dialog; its text comes back as Spanned so that
        // spans can be checked.
        tap(reader, 2);
        return (Spanned) ((TextView) dialog(reader).requireView().findViewById(R.id.meaning_page1)).getText();
    }

    static int colourAt(Spanned text, int index) {
        // Takes the first colour span covering the one character at index; with none, the empty
        // array throws.
        return text.getSpans(index, index + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void meaningShowsThePagesMeaningWithTheMarkedLineEmphasisedAndCloses() {
        // Stored in sp; checked against the meaning text's size below.
        prefs().edit().putFloat("fontsize", 18f).apply();
        MainActivity reader = openReader();
        Spanned text = meaning(reader);
        assertEquals("Page 1, Punjabi\nMeaning of page 1 in Punjabi (placeholder)\n", text.toString());
        CustomTypefaceSpan[] font = text.getSpans(0, text.length(), CustomTypefaceSpan.class);
        assertEquals(1, font.length);
        assertEquals(0, text.getSpanStart(font[0]));
        // Exactly one typeface span, over the heading only: 0 to 15, the length of "Page 1,
        // Punjabi".
        assertEquals("Page 1, Punjabi".length(), text.getSpanEnd(font[0]));
        // In day mode the heading takes the theme's text colour set in AppTestBase, and the body
        // is black.
        assertEquals(Color.parseColor("#247985"), colourAt(text, 0));
        assertEquals(Color.BLACK, colourAt(text, text.toString().indexOf("Meaning")));
        TextView view = dialog(reader).requireView().findViewById(R.id.meaning_page1);
        // getTextSize is in pixels; dividing by scaledDensity gives sp back, so 36 px at a density
        // of 2 reads 18.
        assertEquals(18f, view.getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity, 0.01);
        dialog(reader).requireView().findViewById(R.id.CloseButton).performClick();
        assertNull(dialog(reader));

        ((ViewPager) reader.findViewById(R.id.viewpager)).setCurrentItem(48);
        idle();
        // Item 48, the 49th page, is now shown. Language and night mode change only in
        // preferences, with no reopen; the next meaning dialog reads both when it is built, giving
        // Hindi text, a white heading and an off-white body.
        prefs().edit().putString("Language", "hi").putString("NightMode", "Yes").apply();
        text = meaning(reader);
        assertEquals("Page 49, Hindi\nMeaning of page 49 in Hindi (placeholder)\n", text.toString());
        assertEquals(Color.WHITE, colourAt(text, 0));
        assertEquals(reader.getResources().getColor(R.color.offWhite), colourAt(text, text.toString().indexOf("Meaning")));
    }

    @Test
    public void nightModeAsksThenSwitchesThemeAndColours() {
        MainActivity reader = openReader();
        // Position 5 is the night mode item; in day mode its confirmation is titled Night Mode.
        tap(reader, 5);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Night Mode", customTitle(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes", prefs().getString("NightMode", ""));
        assertEquals(R.style.Theme_DarkMode, prefs().getInt("Theme", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        // Confirming stores the dark theme, starts a new reader and finishes this one.
        assertTrue(reader.isFinishing());

        MainActivity night = openReader();
        assertEquals(R.style.Theme_DarkMode, night.getThemeResId());
        // The freshly built reader reads the stored theme and gives its main layout a black
        // background.
        assertEquals(Color.BLACK, ((ColorDrawable) night.findViewById(R.id.main_coordinatelayout).getBackground()).getColor());

        tap(night, 5);
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Day Mode", customTitle(back));
        press(back, DialogInterface.BUTTON_POSITIVE);
        assertEquals("No", prefs().getString("NightMode", ""));
        // Leaving night mode gives the yellow theme, not the green one this test began with.
        assertEquals(R.style.Theme_Yellow, openReader().getThemeResId());
    }

    @Test
    public void goToPageOpensTheNumberedPageAndRefusesOtherInput() {
        MainActivity reader = openReader();
        // Go to page is an options menu item, not a toolbar one.
        shadowOf(reader).clickMenuItem(R.id.go);
        View view = dialog(reader).requireView();
        EditText field = view.findViewById(R.id.txtgoto);
        TextInputLayout layout = view.findViewById(R.id.txtInputLayoutgoto);
        // Each refused input with its error: empty, not a number, above 49.
        String[][] refused = {{"", "Enter Page Number"}, {"abc", "Enter Page Number between 1 to 49"},
                {"50", "Enter Page Number between 1 to 49"}};
        for (String[] input : refused) {
            field.setText(input[0]);
            view.findViewById(R.id.btnGO).performClick();
            assertEquals(input[1], layout.getError().toString());
            assertFalse(reader.isFinishing());
        }
        field.setText("0");
        // Losing focus validates too and rejects 0; gaining focus then empties the field.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals("Enter Page Number between 1 to 49", layout.getError().toString());
        field.getOnFocusChangeListener().onFocusChange(field, true);
        assertEquals("", field.getText().toString());
        field.setText("12");
        view.findViewById(R.id.btnGO).performClick();
        // Page 12 is stored zero-based as 11, and the reopened reader shows item 11.
        assertEquals(11, prefs().getInt("PageNumberDukhBhanjaniSahib", 0));
        assertTrue(reader.isFinishing());
        assertEquals(11, ((ViewPager) openReader().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void rateDialogComesAtTheFifthLaunchAndAskLaterRestartsTheCount() {
        // A stored count of 4 makes this the fifth launch; the neutral button removes the count so
        // that it starts over.
        prefs().edit().putInt("pref_launch_count", 4).apply();
        openReader();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", customTitle(rate));
        press(rate, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(prefs().contains("pref_launch_count"));

        // A count of 14 makes this the fifteenth launch, which also prompts; the positive button
        // opens the store's market address.
        prefs().edit().putInt("pref_launch_count", 14).apply();
        MainActivity reader = openReader();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(reader).getNextStartedActivity();
        assertEquals("market://details?id=com.fenbetor.dukhbhanjanisahib", store.getDataString());
    }

    @Test
    public void languageChoiceReopensTheReaderInThatLanguage() {
        MainActivity reader = openReader();
        drawer(reader, R.id.language);
        dialog(reader).requireView().findViewById(R.id.btnHindi).performClick();
        assertEquals("hi", prefs().getString("Language", ""));
        // Choosing Hindi stores "hi" and finishes the reader; the next reader shows the Hindi page
        // text and meaning.
        assertTrue(reader.isFinishing());
        MainActivity hindi = openReader();
        assertEquals("Page 1 of the text in Hindi (placeholder)", ReaderTest.pageText(hindi, 0).getText().toString());
        assertTrue(meaning(hindi).toString().startsWith("Page 1, Hindi"));

        drawer(hindi, R.id.language);
        dialog(hindi).requireView().findViewById(R.id.btnPunjabi).performClick();
        // Choosing Punjabi brings the Punjabi text back in a new reader.
        assertEquals("Page 1 of the text in Punjabi (placeholder)", ReaderTest.pageText(openReader(), 0).getText().toString());
    }
}
