package com.galmera.gameplus.login;

import android.app.Activity;
import android.os.Bundle;

import com.galmera.gameplus.callback.LoginCallback;
import com.galmera.gameplus.dialog.BaseDialog;

/**
 * The login window. It holds one view page at a time (see login.ui.LoginView); LoginController
 * decides which page shows and answers the callback. It closes only through a page's close
 * button or a finished login: outside taps are ignored and the back key goes to the current page.
 */
public class LoginDialog extends BaseDialog {

    /**
     * Login: the quick-login list when accounts are saved, else the login mode page.
     */
    public static final int MODE_LOGIN = 1;
    /**
     * Guest upgrade (GamePlus.my_upgradeView).
     */
    public static final int MODE_GUEST_UPGRADE = 3;

    private Activity act;
    private int mode;
    private LoginCallback callback;

    public LoginDialog(Activity act, int theme, int mode, LoginCallback callback) {
        super(act, theme);
        this.act = act;
        this.mode = mode;
        this.callback = callback;
        setOwnerActivity(act);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the first page; the controller answers this dialog's callback from now on.
        LoginController.getInstance().onDialogCreate(this, act, mode, callback);
    }

    /**
     * Replaces the dialog's content with the given layout.
     */
    public void showView(int layoutId) {
        setContentView(layoutId);
    }

    @Override
    public void onBackPressed() {
        LoginController.getInstance().onAndroidBack();
    }
}
