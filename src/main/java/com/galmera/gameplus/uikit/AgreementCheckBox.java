/*
 * A CheckBox whose three constructors each restore its checked state from the shared-preferences
 * flag "agreement_checkbox_selected", starting unchecked when that flag has never been stored.
 */
package com.galmera.gameplus.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.galmera.gameplus.utils.SharedPreferencesUtil;

public class AgreementCheckBox extends CheckBox {

    public AgreementCheckBox(Context context) {
        super(context);
        initState(context);
    }

    public AgreementCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState(context);
    }

    public AgreementCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initState(context);
    }

    private void initState(Context context) {
        // This only reads the flag; nothing here writes it back when the user toggles the box.
        boolean selected = SharedPreferencesUtil.getSharedPreferencesValue(context, "agreement_checkbox_selected", false);
        setChecked(selected);
    }
}
