package com.fenbetor.dukhbhanjanisahib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a text screen of the drawer; aboutapp and privacypolicy show theirs the same way.
 */
public class aboutus extends AppCompatActivity {
    int textId() {
        return R.string.aboutus_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        TextView txtAbout = findViewById(R.id.txtAbout);
        txtAbout.setText(textId());
    }

    @Override
    public void onBackPressed() {
        // The reader finished when it opened this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
