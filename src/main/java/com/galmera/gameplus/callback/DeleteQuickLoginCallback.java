package com.galmera.gameplus.callback;

/**
 * Tells which row of the quick-login list was asked to be deleted.
 */
public interface DeleteQuickLoginCallback {
    void onClick(int position);
}
