/*
 * Built by newInstance, which stores the zero-based page position as an argument. onCreateView
 * inflates the page, tags it and fills its text from a string resource chosen by the saved
 * language and the position. It then passes the view with the saved font size to the host, which
 * must be MainActivity for the cast to succeed.
 */
package com.fenbetor.dukhbhanjanisahib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One page of the text. The root view is tagged "myview" plus the zero-based position, which is
 * how MainActivity finds the page.
 */
public class page1 extends Fragment {
    public static page1 newInstance(int position) {
        page1 fragment = new page1();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int position = requireArguments().getInt("position");
        View view = inflater.inflate(R.layout.page1, container, false);
        view.setTag("myview" + position);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Only "hi" selects Hindi; any other saved value gives Gurmukhi.
        String prefix = settings.getString("Language", GlobalVariables.locale).equals("hi") ? "Hindi_page" : "Gurmukhi_page";
        TextView textView = view.findViewById(R.id.page1_data);
        // Resource names count from 1: position 0 in Hindi reads Hindi_page1.
        textView.setText(getResources().getIdentifier(prefix + (position + 1), "string", requireContext().getPackageName()));
        ((MainActivity) requireActivity()).gettextviews_dynamic(view, settings.getFloat("fontsize", GlobalVariables.fontsize));
        return view;
    }
}
