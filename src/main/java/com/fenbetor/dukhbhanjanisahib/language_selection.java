package com.fenbetor.dukhbhanjanisahib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

/**
 * Dialog that offers the languages the pages and meanings have: Punjabi ("pa") and Hindi ("hi").
 * The choice is saved and a new MainActivity opens in it.
 */
public class language_selection extends DialogFragment {
    public language_selection() {
    }
    public static language_selection newInstance(Bundle args) {
        language_selection frag = new language_selection();
        frag.setArguments(args);
        return frag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.language_selection, container, false);
        view.findViewById(R.id.btnPunjabi).setOnClickListener(view1 -> selectLanguage("pa"));
        view.findViewById(R.id.btnHindi).setOnClickListener(view1 -> selectLanguage("hi"));
        return view;
    }
    private void selectLanguage(String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putString("Language", language);
        editor.putBoolean("localechanged", true);
        editor.apply();
        startActivity(new Intent(getActivity(), MainActivity.class));
        // The running reader would write back the language it started with.
        Objects.requireNonNull(getActivity()).finish();
    }
}
