package com.galmera.gameplus.uikit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps a submit button enabled only while both of its input fields hold text.
 */
public class BtnBgHelper {

    /**
     * Sets the button's state now and again after every change of either field. Whitespace alone
     * does not count as text.
     */
    public static void setBtnBg(final EditText first, final EditText second, final TextView button) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                update(first, second, button);
            }
        };
        first.addTextChangedListener(watcher);
        second.addTextChangedListener(watcher);
        update(first, second, button);
    }

    private static void update(EditText first, EditText second, TextView button) {
        boolean filled = first.getText().toString().trim().length() > 0
                && second.getText().toString().trim().length() > 0;
        button.setEnabled(filled);
    }
}
