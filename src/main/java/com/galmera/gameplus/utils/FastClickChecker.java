package com.galmera.gameplus.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click less than 500 ms after the last accepted click of this checker
 * counts as fast. Time is SystemClock.elapsedRealtime().
 */
public class FastClickChecker {
    private static final long MIN_CLICK_INTERVAL = 500;

    /** -1 until the first click, so the first click is never fast. */
    private long lastClickTime = -1;

    /**
     * True when this click comes too soon after the last accepted one; otherwise the click is
     * accepted and its time recorded.
     */
    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
