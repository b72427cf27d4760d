/*
 * The send button checks the trimmed message. It then builds a mailto SENDTO intent addressed to
 * the feedback_email resource, with the app name in the subject and the message as the body, and
 * offers it through a chooser.
 */
package com.fenbetor.dukhbhanjanisahib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Hands the typed message to an email app and returns to the reader.
 */
public class feedback extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        TextInputLayout txtInputLayout = findViewById(R.id.txtInputLayoutFeedback);
        EditText txtFeedback = findViewById(R.id.txtFeedback);
        findViewById(R.id.btnSend).setOnClickListener(view -> {
            String message = txtFeedback.getText().toString().trim();
            // Trimming makes a message of only spaces count as empty; nothing is started then.
            if (message.equals("")) {
                txtInputLayout.setError("Enter your message");
                return;
            }
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
            email.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + getString(R.string.app_name));
            email.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(email, "Send feedback with :"));
            // Starts a new reader and finishes this screen, so one press launches both the chooser
            // and the reader.
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        // The reader finished when it opened this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
