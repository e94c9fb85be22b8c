package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Reads text settings from a theme attribute that refers to a text-appearance style (a style
 * with android:textSize, android:textColor and android:alpha).
 */
public class StyleUtil {
    private static final float DEFAULT_TEXT_SIZE_SP = 14f;
    private static final int DEFAULT_TEXT_COLOR = 0xFF999999;
    private static final float DEFAULT_TEXT_ALPHA = 1f;

    /**
     * The attribute's value in the context's theme, references resolved. When the theme does not
     * set it, the TypedValue stays empty and the getters below give their defaults.
     */
    public static TypedValue getTypeValue(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue;
    }

    /**
     * The style's android:textSize in pixels; 14sp when absent.
     */
    public static int getTextSize(Context context, TypedValue typedValue) {
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        int styleId = getStyleId(typedValue);
        if (styleId == 0) {
            return defaultSize;
        }
        TypedArray array = context.obtainStyledAttributes(styleId, new int[]{android.R.attr.textSize});
        try {
            return array.getDimensionPixelSize(0, defaultSize);
        } finally {
            array.recycle();
        }
    }

    /**
     * The style's android:textColor (ARGB); grey 0xFF999999 when absent.
     */
    public static int getTextColor(Context context, TypedValue typedValue) {
        int styleId = getStyleId(typedValue);
        if (styleId == 0) {
            return DEFAULT_TEXT_COLOR;
        }
        TypedArray array = context.obtainStyledAttributes(styleId, new int[]{android.R.attr.textColor});
        try {
            return array.getColor(0, DEFAULT_TEXT_COLOR);
        } finally {
            array.recycle();
        }
    }

    /**
     * The style's android:alpha, 0..1; 1 when absent.
     */
    public static float getTextAlpha(Context context, TypedValue typedValue) {
        int styleId = getStyleId(typedValue);
        if (styleId == 0) {
            return DEFAULT_TEXT_ALPHA;
        }
        TypedArray array = context.obtainStyledAttributes(styleId, new int[]{android.R.attr.alpha});
        try {
            return array.getFloat(0, DEFAULT_TEXT_ALPHA);
        } finally {
            array.recycle();
        }
    }

    private static int getStyleId(TypedValue typedValue) {
        if (typedValue == null) {
            return 0;
        }
        if (typedValue.resourceId != 0) {
            return typedValue.resourceId;
        }
        return typedValue.type == TypedValue.TYPE_REFERENCE ? typedValue.data : 0;
    }
}
