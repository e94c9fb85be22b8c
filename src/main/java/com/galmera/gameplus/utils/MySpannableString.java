package com.galmera.gameplus.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * SpannableString that makes given words clickable or coloured. Each method acts on every
 * occurrence of its word in the text; a word that does not occur changes nothing.
 */
public class MySpannableString extends SpannableString {

    public interface OnClickListener {
        void onClick(View widget);
    }

    public MySpannableString(String source) {
        super(source);
    }

    /**
     * Makes each occurrence of word clickable (the TextView needs LinkMovementMethod). The word
     * keeps its colour and gets no underline.
     */
    public void setTextClick(String word, final OnClickListener listener) {
        for (int start : indexesOf(word)) {
            setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Colours each occurrence of each word.
     */
    public void setTextStyle(int color, String[] words) {
        for (String word : words) {
            for (int start : indexesOf(word)) {
                setSpan(new ForegroundColorSpan(color), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Colours each occurrence of text and sets its size in pixels.
     */
    public void setTextStyle(int color, int textSize, String text) {
        for (int start : indexesOf(text)) {
            setSpan(new ForegroundColorSpan(color), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new AbsoluteSizeSpan(textSize), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private java.util.List<Integer> indexesOf(String word) {
        java.util.List<Integer> indexes = new java.util.ArrayList<Integer>();
        if (word == null || word.length() == 0) {
            return indexes;
        }
        String text = toString();
        int index = text.indexOf(word);
        while (index >= 0) {
            indexes.add(index);
            index = text.indexOf(word, index + word.length());
        }
        return indexes;
    }
}
