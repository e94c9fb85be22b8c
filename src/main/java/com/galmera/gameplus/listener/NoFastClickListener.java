package com.galmera.gameplus.listener;

import android.view.View;

import com.galmera.gameplus.utils.FastClickChecker;

/**
 * Click listener that ignores a click coming less than 500 ms after the last accepted click of
 * the same listener; accepted clicks go to onNoFastClick.
 */
public abstract class NoFastClickListener implements View.OnClickListener {
    private final FastClickChecker checker = new FastClickChecker();

    @Override
    public void onClick(View v) {
        if (checker.isFastClick()) {
            return;
        }
        onNoFastClick(v);
    }

    public abstract void onNoFastClick(View v);
}
