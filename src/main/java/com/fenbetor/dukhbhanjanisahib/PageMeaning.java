/*
 * Dialog that shows the meaning text of one page. It reads the zero-based "SelectedMeaningPage"
 * and the "Language" preference, loads that page's Gurmukhi or Hindi string resource and the
 * matching font asset, then builds styled text line by line. A line with '#' gets the script font
 * on the text before its last '#', then a colour (white in night mode, otherwise the stored
 * "txtViewTextColor"), and that '#' is removed. Other lines are black, or off-white in night mode.
 * Text size comes from "fontsize", and the close button dismisses the dialog.
 */
package com.fenbetor.dukhbhanjanisahib;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class PageMeaning extends DialogFragment {
    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public PageMeaning() {
    }
    public static PageMeaning newInstance(Bundle args) {
        PageMeaning frag = new PageMeaning();
        frag.setArguments(args);
        return frag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pagemeaning, container, false);
        // Resetting the view's typeface keeps the default font for plain text; the script font
        // reaches marked lines only through spans.
        final TextView txtMeaning = view.findViewById(R.id.meaning_page1);//declare Textview
        txtMeaning.setTypeface(null);
        // tf stays null when the language is neither "pa" nor "hi"; in that case no font span is
        // ever created below.
        Typeface tf = null;
        //Get Preferences
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        RelativeLayout MainLayout = view.findViewById(R.id.layout);
        // Read once and reused for the background and for each line's colour.
        String nightmodeStr = settings.getString("NightMode","No");
        // Only "Yes" sets a black background; otherwise the layout keeps the background from its
        // XML.
        if(nightmodeStr.equals("Yes")){
            MainLayout.setBackgroundColor(getResources().getColor(R.color.blackColor));
        }
        // Falls back to GlobalVariables.locale ("pa") when no language is stored.
        String language = settings.getString("Language", GlobalVariables.locale);
        // Stays empty for any language other than "pa" or "hi". "".split("\n") gives one empty
        // string, so the dialog then shows a single blank line.
        String PageStr="";
        switch (language) {
            case "pa":
                tf = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), GlobalVariables.path);
                PageStr = GetPathString_Gurmukhi(settings);
                break;
            // language: Hindi
            case "hi":
                tf = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), GlobalVariables.pathHindi);
                PageStr = GetPathString_Hindi(settings);
                break;
        }
        // String.split drops trailing empty strings, so blank lines at the end of the resource
        // disappear. Each line that is kept still gets its own '\n' below.
        String[] split = PageStr.split("\n");
        final SpannableStringBuilder pageBuilder = new SpannableStringBuilder();
        SpannableStringBuilder SplitStr;
        int start_index;
        int end_index;
        for (String str : split) {
            SplitStr = new SpannableStringBuilder(str);
            // '#' marks a line for script-font styling. Example "ABC#def": start_index is 3 and
            // end_index is 4, so the font span covers "ABC" (0..3) and the colour span covers all
            // 7 characters.
            if(str.contains("#")){
                start_index = str.lastIndexOf("#");
                end_index = start_index + 1;
                //Apply the language font to the text before the last "#"
                switch(language){
                    case "pa":
                    case "hi":
                        SplitStr.setSpan(new CustomTypefaceSpan("",tf),0, start_index, Spannable.SPAN_PRIORITY);
                        break;
                        case "en":
                            break;
                }
                // Read for each marked line. Color.parseColor throws IllegalArgumentException if
                // the stored string is not a colour format it accepts.
                String txtViewTextColor = settings.getString("txtViewTextColor",GlobalVariables.txtView_TextColor);
                // In night mode marked lines are white and unmarked lines off-white; in day mode
                // marked lines use the stored colour and unmarked lines black.
                if(nightmodeStr.equals("Yes")){
                    SplitStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.whiteColor)), 0, str.length(), 0);
                }else {
                    SplitStr.setSpan(new ForegroundColorSpan(Color.parseColor(txtViewTextColor)), 0, str.length(), 0);
                }

                // Spans are set on the original indexes first, and removing the character then
                // shrinks them. "ABC#def" becomes "ABCdef", with the colour span now 0..6 and the
                // font span still on "ABC". Only the last '#' is removed, so "a#b#c" shows as
                // "a#bc", with the font on "a#b".
                SplitStr.replace(start_index,end_index,"");
            }else{
                if(nightmodeStr.equals("Yes")){
                    SplitStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.offWhite)), 0, str.length(), 0);
                }else {
                    SplitStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(), 0);
                }
            }
            pageBuilder.append(SplitStr);
            // A newline follows every line, including the last, so the shown text always ends with
            // one.
            pageBuilder.append('\n');
        }
        txtMeaning.setText(pageBuilder);
        //Get saved text size from Preferences and assign to Textview
        txtMeaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getFloat("fontsize",GlobalVariables.fontsize));
        Button btnCloseButton = view.findViewById(R.id.CloseButton);
        // Stores a drawable resource id; GlobalVariables.button_drawable is used when the key is
        // absent.
        btnCloseButton.setBackgroundResource(settings.getInt("ButtonDrawable",GlobalVariables.button_drawable));
        // Close button click
        btnCloseButton.setOnClickListener(view1 -> dismiss());

        return view;
    }

    /**
     * Maps the zero-based "SelectedMeaningPage" index to the resource with the next number: 0
     * gives Gurmukhi_meaning_page1, 12 gives page13 and 48 gives page49. Any other index,
     * including negatives or 49 and above, reaches default and returns "".
     */
    private String GetPathString_Gurmukhi(SharedPreferences settings) {
        String PathText="";
        // A missing key reads as 0, so the first page is shown.
        int SelectedPathPage = settings.getInt("SelectedMeaningPage", 0);
        switch (SelectedPathPage) {
            case 0:
                PathText = getString(R.string.Gurmukhi_meaning_page1);
                break;
            case 1:
                PathText = getString(R.string.Gurmukhi_meaning_page2);
                break;
            case 2:
                PathText = getString(R.string.Gurmukhi_meaning_page3);
                break;
            case 3:
                PathText = getString(R.string.Gurmukhi_meaning_page4);
                break;
            case 4:
                PathText = getString(R.string.Gurmukhi_meaning_page5);
                break;
            case 5:
                PathText = getString(R.string.Gurmukhi_meaning_page6);
                break;
            case 6:
                PathText = getString(R.string.Gurmukhi_meaning_page7);
                break;
            case 7:
                PathText = getString(R.string.Gurmukhi_meaning_page8);
                break;
            case 8:
                PathText = getString(R.string.Gurmukhi_meaning_page9);
                break;
            case 9:
                PathText = getString(R.string.Gurmukhi_meaning_page10);
                break;
            case 10:
                PathText = getString(R.string.Gurmukhi_meaning_page11);
                break;
            case 11:
                PathText = getString(R.string.Gurmukhi_meaning_page12);
                break;
            case 12:
                PathText = getString(R.string.Gurmukhi_meaning_page13);
                break;
            case 13:
                PathText = getString(R.string.Gurmukhi_meaning_page14);
                break;
            case 14:
                PathText = getString(R.string.Gurmukhi_meaning_page15);
                break;
            case 15:
                PathText = getString(R.string.Gurmukhi_meaning_page16);
                break;
            case 16:
                PathText = getString(R.string.Gurmukhi_meaning_page17);
                break;
            case 17:
                PathText = getString(R.string.Gurmukhi_meaning_page18);
                break;
            case 18:
                PathText = getString(R.string.Gurmukhi_meaning_page19);
                break;
            case 19:
                PathText = getString(R.string.Gurmukhi_meaning_page20);
                break;
            case 20:
                PathText = getString(R.string.Gurmukhi_meaning_page21);
                break;
            case 21:
                PathText = getString(R.string.Gurmukhi_meaning_page22);
                break;
            case 22:
                PathText = getString(R.string.Gurmukhi_meaning_page23);
                break;
            case 23:
                PathText = getString(R.string.Gurmukhi_meaning_page24);
                break;
            case 24:
                PathText = getString(R.string.Gurmukhi_meaning_page25);
                break;
            case 25:
                PathText = getString(R.string.Gurmukhi_meaning_page26);
                break;
            case 26:
                PathText = getString(R.string.Gurmukhi_meaning_page27);
                break;
            case 27:
                PathText = getString(R.string.Gurmukhi_meaning_page28);
                break;
            case 28:
                PathText = getString(R.string.Gurmukhi_meaning_page29);
                break;
            case 29:
                PathText = getString(R.string.Gurmukhi_meaning_page30);
                break;
            case 30:
                PathText = getString(R.string.Gurmukhi_meaning_page31);
                break;
            case 31:
                PathText = getString(R.string.Gurmukhi_meaning_page32);
                break;
            case 32:
                PathText = getString(R.string.Gurmukhi_meaning_page33);
                break;
            case 33:
                PathText = getString(R.string.Gurmukhi_meaning_page34);
                break;
            case 34:
                PathText = getString(R.string.Gurmukhi_meaning_page35);
                break;
            case 35:
                PathText = getString(R.string.Gurmukhi_meaning_page36);
                break;
            case 36:
                PathText = getString(R.string.Gurmukhi_meaning_page37);
                break;
            case 37:
                PathText = getString(R.string.Gurmukhi_meaning_page38);
                break;
            case 38:
                PathText = getString(R.string.Gurmukhi_meaning_page39);
                break;
            case 39:
                PathText = getString(R.string.Gurmukhi_meaning_page40);
                break;
            case 40:
                PathText = getString(R.string.Gurmukhi_meaning_page41);
                break;
            case 41:
                PathText = getString(R.string.Gurmukhi_meaning_page42);
                break;
            case 42:
                PathText = getString(R.string.Gurmukhi_meaning_page43);
                break;
            case 43:
                PathText = getString(R.string.Gurmukhi_meaning_page44);
                break;
            case 44:
                PathText = getString(R.string.Gurmukhi_meaning_page45);
                break;
            case 45:
                PathText = getString(R.string.Gurmukhi_meaning_page46);
                break;
            case 46:
                PathText = getString(R.string.Gurmukhi_meaning_page47);
                break;
            case 47:
                PathText = getString(R.string.Gurmukhi_meaning_page48);
                break;
            case 48:
                // Index 48 is the last mapped page, matching the 49 pages that GoToPage accepts.
                PathText = getString(R.string.Gurmukhi_meaning_page49);
                break;
                // Leaves PathText as "", which onCreateView shows as one blank line.
                default:
                break;
        }
        return PathText;
    }

    /**
     * Same index-to-resource mapping as the Gurmukhi version, using the Hindi_meaning_page
     * strings: index n gives page n+1 for n from 0 to 48, and any other index gives "".
     */
    private String GetPathString_Hindi(SharedPreferences settings) {
        String PathText="";
        // Uses the same key and default as the Gurmukhi version, so switching language keeps the
        // same page selected.
        int SelectedPathPage = settings.getInt("SelectedMeaningPage", 0);
        switch (SelectedPathPage) {
            case 0:

                PathText = getString(R.string.Hindi_meaning_page1);
                break;
            case 1:
                PathText =  getString(R.string.Hindi_meaning_page2);
                break;
            case 2:
                PathText = getString(R.string.Hindi_meaning_page3);
                break;
            case 3:
                PathText = getString(R.string.Hindi_meaning_page4);
                break;
            case 4:
                PathText = getString(R.string.Hindi_meaning_page5);
                break;
            case 5:
                PathText = getString(R.string.Hindi_meaning_page6);
                break;
            case 6:
                PathText = getString(R.string.Hindi_meaning_page7);
                break;
            case 7:
                PathText = getString(R.string.Hindi_meaning_page8);
                break;
            case 8:
                PathText = getString(R.string.Hindi_meaning_page9);
                break;
            case 9:
                PathText = getString(R.string.Hindi_meaning_page10);
                break;
            case 10:
                PathText = getString(R.string.Hindi_meaning_page11);
                break;
            case 11:
                PathText = getString(R.string.Hindi_meaning_page12);
                break;
            case 12:
                PathText = getString(R.string.Hindi_meaning_page13);
                break;
            case 13:
                PathText = getString(R.string.Hindi_meaning_page14);
                break;
            case 14:
                PathText = getString(R.string.Hindi_meaning_page15);
                break;
            case 15:
                PathText = getString(R.string.Hindi_meaning_page16);
                break;
            case 16:
                PathText = getString(R.string.Hindi_meaning_page17);
                break;
            case 17:
                PathText = getString(R.string.Hindi_meaning_page18);
                break;
            case 18:
                PathText = getString(R.string.Hindi_meaning_page19);
                break;
            case 19:
                PathText = getString(R.string.Hindi_meaning_page20);
                break;
            case 20:
                PathText = getString(R.string.Hindi_meaning_page21);
                break;
            case 21:
                PathText = getString(R.string.Hindi_meaning_page22);
                break;
            case 22:
                PathText = getString(R.string.Hindi_meaning_page23);
                break;
            case 23:
                PathText = getString(R.string.Hindi_meaning_page24);
                break;
            case 24:
                PathText = getString(R.string.Hindi_meaning_page25);
                break;
            case 25:
                PathText = getString(R.string.Hindi_meaning_page26);
                break;
            case 26:
                PathText = getString(R.string.Hindi_meaning_page27);
                break;
            case 27:
                PathText = getString(R.string.Hindi_meaning_page28);
                break;
            case 28:
                PathText = getString(R.string.Hindi_meaning_page29);
                break;
            case 29:
                PathText = getString(R.string.Hindi_meaning_page30);
                break;
            case 30:
                PathText = getString(R.string.Hindi_meaning_page31);
                break;
            case 31:
                PathText = getString(R.string.Hindi_meaning_page32);
                break;
            case 32:
                PathText = getString(R.string.Hindi_meaning_page33);
                break;
            case 33:
                PathText = getString(R.string.Hindi_meaning_page34);
                break;
            case 34:
                PathText = getString(R.string.Hindi_meaning_page35);
                break;
            case 35:
                PathText = getString(R.string.Hindi_meaning_page36);
                break;
            case 36:
                PathText = getString(R.string.Hindi_meaning_page37);
                break;
            case 37:
                PathText = getString(R.string.Hindi_meaning_page38);
                break;
            case 38:
                PathText = getString(R.string.Hindi_meaning_page39);
                break;
            case 39:
                PathText = getString(R.string.Hindi_meaning_page40);
                break;
            case 40:
                PathText = getString(R.string.Hindi_meaning_page41);
                break;
            case 41:
                PathText = getString(R.string.Hindi_meaning_page42);
                break;
            case 42:
                PathText = getString(R.string.Hindi_meaning_page43);
                break;
            case 43:
                PathText = getString(R.string.Hindi_meaning_page44);
                break;
            case 44:
                PathText = getString(R.string.Hindi_meaning_page45);
                break;
            case 45:
                PathText = getString(R.string.Hindi_meaning_page46);
                break;
            case 46:
                PathText = getString(R.string.Hindi_meaning_page47);
                break;
            case 47:
                PathText = getString(R.string.Hindi_meaning_page48);
                break;
            case 48:
                // Index 48 gives the final Hindi page, Hindi_meaning_page49.
                PathText = getString(R.string.Hindi_meaning_page49);
                break;
            // Any index outside 0..48 returns the empty string.
            default:
                break;
        }
        return PathText;
    }

}
