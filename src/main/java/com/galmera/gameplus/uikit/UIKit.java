/*
 * Restyles an EditText's existing hint with the text size, color and alpha read from a style
 * resource, and keeps the field dimmed to that alpha while it is empty. The public initHint takes
 * a Dialog only to get its Context, then hands off to the private overload, which does all the
 * work.
 */
package com.galmera.gameplus.uikit;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;

import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.StyleUtil;
import com.galmera.gameplus.utils.log.Log;

public class UIKit {
    private static final String TAG = "UIKit";

    /**
     * description: 设置hint word
     * @param _dialog
     * @param _et
     * @param resId
     */
    public static void initHint(Dialog _dialog, EditText _et, int resId) {
        initHint(_dialog.getContext(), _et, resId);
    }

    private static void initHint(final Context _context, final EditText _et, int resId) {
        // Nothing happens when the field is null or has no hint. Each call adds another watcher,
        // so repeated calls stack them.
        if (_et != null) {
            CharSequence cs = _et.getHint();
            if (cs != null) {
                String hint = cs.toString();
                MySpannableString spannableString = new MySpannableString(hint);
                TypedValue typedValue = StyleUtil.getTypeValue(_context, resId);
                int textSize = StyleUtil.getTextSize(_context, typedValue);
                int textColor = StyleUtil.getTextColor(_context, typedValue);
                float textAlpha = StyleUtil.getTextAlpha(_context, typedValue);
                // The style alpha runs from 0 to 1 and is scaled to 0..255; for example, 0.5 gives
                // 127 after truncation.
                int alpha = (int) (255 * textAlpha);
                // Replaces the color's top byte with that alpha and keeps its RGB: alpha 127 with
                // color 0xFF336699 gives 0x7F336699.
                textColor = (alpha << 24) & (0xff000000) | (textColor & (0x00ffffff));
                Log.debug(TAG, "color = " + Integer.toHexString(textColor));
                spannableString.setTextStyle(textColor, textSize, hint);
                _et.setHint(spannableString);

                // This is read before the dimmed alpha is applied, so the watcher can restore it
                // once text appears.
                float alpha_def = _et.getAlpha();
                _et.setAlpha(textAlpha);
                // Dim the field while it is empty, restore the original alpha once text is entered
                _et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reads the field's current text rather than s, and picks the alpha by
                        // whether StringUtils.isNull treats it as empty.
                        String text = _et.getText().toString();
                        if (StringUtils.isNull(text)) {
                            _et.setAlpha(textAlpha);
                        } else {
                            _et.setAlpha(alpha_def);
                        }
                    }
                });
            }
        }
    }

}
