package com.galmera.gameplus.login.ui;

import android.app.Activity;

import com.galmera.gameplus.login.LoginDialog;

/**
 * One page of the login dialog. LoginController creates it, calls init once, then show() each
 * time the page comes to the front (show() inflates the page afresh) and hide() when it leaves.
 */
public abstract class LoginView extends BaseView {

    protected Activity ctx;
    protected LoginDialog loginDialog;

    @Override
    public void init(Activity ctx, LoginDialog loginDialog) {
        this.ctx = ctx;
        this.loginDialog = loginDialog;
    }

    /**
     * The Android back key while this page is in front.
     */
    public abstract void onClickAndroidBack();
}
