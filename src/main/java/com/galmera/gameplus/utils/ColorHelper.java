package com.galmera.gameplus.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Colour resource lookup.
 */
public class ColorHelper {

    /**
     * The colour value (ARGB) of the colour resource, resolved against the context's theme.
     */
    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
