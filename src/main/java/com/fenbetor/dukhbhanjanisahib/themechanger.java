/*
 * Each button passes a style, a seekbar drawable, a button drawable and a text colour to
 * setDayTheme. It writes them both to the GlobalVariables statics and to preferences, then returns
 * to the reader through onBackPressed.
 */
package com.fenbetor.dukhbhanjanisahib;

import static com.fenbetor.dukhbhanjanisahib.GlobalVariables.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Offers the day themes, green and yellow. A choice is stored under the keys that
 * MainActivity.setNightMode stores and reopens the reader in it.
 */
public class themechanger extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themechanger);
        findViewById(R.id.btnGreen).setOnClickListener(view -> setDayTheme(R.style.Theme_Green,
                R.drawable.seekbarprogress_green, R.drawable.button_style_green, "#247985"));
        findViewById(R.id.btnYellow).setOnClickListener(view -> setDayTheme(R.style.Theme_Yellow,
                R.drawable.seekbarprogress_yellow, R.drawable.button_style_yellow, "#d57401"));
    }

    private void setDayTheme(int theme, int seekbarTheme, int buttonDrawable, String textColor) {
        // The statics give the values to code running in this process; the preferences below keep
        // them for the next launch.
        MyTheme = theme;
        seekbar_drawable = seekbarTheme;
        button_drawable = buttonDrawable;
        txtView_TextColor = textColor;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("Theme", theme);
        editor.putInt("SeekbarTheme", seekbarTheme);
        editor.putInt("ButtonDrawable", buttonDrawable);
        editor.putString("txtViewTextColor", textColor);
        // Choosing a day theme also leaves night mode.
        editor.putString("NightMode", "No");
        editor.apply();
        // apply has already updated the in-memory preferences, so the reader started here reads
        // the new values.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The reader finished when it opened this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
