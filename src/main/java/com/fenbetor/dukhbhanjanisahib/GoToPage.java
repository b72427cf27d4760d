/*
 * Dialog that asks for a page number from 1 to 49 and checks it both when the field loses focus
 * and when Go is pressed. It checks in three ordered steps: empty, not one or two digits
 * (IsPageNo_Valid), then outside 1..49. The regex step comes first, so parseInt only ever sees
 * short digit strings. On success it stores the page zero-based under
 * "PageNumberDukhBhanjaniSahib", starts MainActivity and finishes the host activity. The colours
 * follow the "NightMode" preference, and the button background comes from "ButtonDrawable".
 */
package com.fenbetor.dukhbhanjanisahib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;
import java.util.regex.Pattern;

public class GoToPage extends DialogFragment {
    public GoToPage() {
        // Empty constructor required for DialogFragment
    }
    public static GoToPage newInstance(Bundle args) {
        GoToPage frag = new GoToPage();
        frag.setArguments(args);
        return frag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gotopage, container, false);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        TextInputLayout txtInputLayout = view.findViewById(R.id.txtInputLayoutgoto);
        final EditText txtGoToPage =  view.findViewById(R.id.txtgoto);
        // A numeric keyboard limits what is typed, but the field can still be empty or too long,
        // so the checks below are still needed.
        txtGoToPage.setInputType(InputType.TYPE_CLASS_NUMBER);
        final Button btnGoTo = view.findViewById(R.id.btnGO);
        btnGoTo.setBackgroundResource(settings.getInt("ButtonDrawable",GlobalVariables.button_drawable));
        view.requestFocus();
        // requireNonNull throws if the dialog is no longer attached to an activity.
        final InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput (InputMethodManager.SHOW_FORCED, 0);
        }
        // The progress indicator stays hidden until Go is pressed, and every failed check hides it
        // again.
        view.findViewById(R.id.avi).setVisibility(View.INVISIBLE);
        final LinearLayout MainLayout = view.findViewById(R.id.layout);
        final TextView GotoPageTitle = view.findViewById(R.id.txtTitle);
        // Only the exact string "Yes" selects the dark colours; any other value, or a missing key,
        // gives the light ones.
        if (settings.getString("NightMode","No").equals("Yes")){
            MainLayout.setBackgroundColor(getResources().getColor(R.color.blackColor));
            GotoPageTitle.setTextColor(getResources().getColor(R.color.offWhite));
            txtInputLayout.setHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.offWhite)));
            txtGoToPage.setTextColor(getResources().getColor(R.color.offWhite));
        }
        else{
            MainLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
            GotoPageTitle.setTextColor(getResources().getColor(R.color.blackColor));
            txtInputLayout.setHintTextColor(ColorStateList.valueOf(Color.BLACK));
            txtGoToPage.setTextColor(getResources().getColor(R.color.blackColor));
        }


        // Gaining focus clears both the error and the typed text, so returning to the field wipes
        // the previous entry; losing focus runs the checks.
        txtGoToPage.setOnFocusChangeListener((view1, b) -> {

            if (b) {
                if (imm != null) imm.showSoftInput(txtGoToPage, InputMethodManager.SHOW_FORCED);
                txtInputLayout.setError("");
                txtGoToPage.setText("");
            } else {
                if (imm != null) imm.hideSoftInputFromWindow(txtGoToPage.getWindowToken(), 0);
                if(txtGoToPage.getText().toString().equals("")){
                    txtInputLayout.setError("Enter Page Number");
                    if (imm != null) imm.showSoftInput(txtGoToPage, InputMethodManager.SHOW_FORCED);
                }
                else if(!IsPageNo_Valid(txtGoToPage.getText().toString())){
                    txtInputLayout.setError("Enter Page Number between 1 to 49");
                    if (imm != null) imm.showSoftInput(txtGoToPage, InputMethodManager.SHOW_FORCED);
                }
                else if(Integer.parseInt(txtGoToPage.getText().toString()) < 1 || Integer.parseInt(txtGoToPage.getText().toString())> 49){
                    txtInputLayout.setError("Enter Page Number between 1 to 49");
                    if (imm != null) imm.showSoftInput(txtGoToPage, InputMethodManager.SHOW_FORCED);
                }
            }
        });

        btnGoTo.setOnClickListener(view12 -> {
            //Start Progress Bar
            view.findViewById(R.id.avi).setVisibility(View.VISIBLE);
            // The keyboard is hidden before the checks; each failure branch shows it again so the
            // user can correct the entry.
            if (imm != null) imm.hideSoftInputFromWindow(txtGoToPage.getWindowToken(), 0);
            if(txtGoToPage.getText().toString().equals("")){
                txtInputLayout.setError("Enter Page Number");
                view.findViewById(R.id.avi).setVisibility(View.INVISIBLE);
                if (imm != null) imm.showSoftInput(txtGoToPage, InputMethodManager.SHOW_FORCED);
            }
            else if(!IsPageNo_Valid(txtGoToPage.getText().toString())){
                txtInputLayout.setError("Enter Page Number between 1 to 49");
                view.findViewById(R.id.avi).setVisibility(View.INVISIBLE);
                if (imm != null) imm.showSoftInput(txtGoToPage, InputMethodManager.SHOW_FORCED);
            }
            else if(Integer.parseInt(txtGoToPage.getText().toString()) < 1 || Integer.parseInt(txtGoToPage.getText().toString())> 49){
                txtInputLayout.setError("Enter Page Number between 1 to 49");
                view.findViewById(R.id.avi).setVisibility(View.INVISIBLE);
                if (imm != null) imm.showSoftInput(txtGoToPage, InputMethodManager.SHOW_FORCED);
            }
            else {
                // Example: an input of "12" is stored as 11.
                SharedPreferences.Editor editor = settings.edit();
                // Stored page index is zero-based
                editor.putInt("PageNumberDukhBhanjaniSahib", Integer.parseInt(txtGoToPage.getText().toString()) - 1);
                editor.apply();
                Intent intent = new Intent(getActivity(),MainActivity.class);
                startActivity(intent);//goes to MainActivity
                // The host activity is finished after MainActivity starts, so Back does not return
                // to this screen.
                Objects.requireNonNull(getActivity()).finish();
            }

        });
        return view;
    }
    /**
     * Returns true only for one or two ASCII digits: "7", "07", "49" and "99" match, while "",
     * "-1", " 5" and "100" do not. Range limits are left to the caller.
     */
    private boolean IsPageNo_Valid(String pageNo) {
        boolean IsValid = false;
        try
        {
            Pattern p = Pattern.compile("^[0-9]{1,2}$");
            java.util.regex.Matcher m = p.matcher(pageNo);
            IsValid = m.matches();
        }
        catch (Exception e)
        {
            IsValid=false;
        }
        return IsValid;
    }

}
