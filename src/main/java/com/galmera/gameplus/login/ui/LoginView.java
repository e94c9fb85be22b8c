package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.utils.ResourceFinder;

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

    /**
     * The shown layout's close icon (iv_close) closes the login dialog.
     */
    protected void initCloseButton() {
        ImageView btnClose = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"));
        btnClose.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doClose();
            }
        });
    }
}
