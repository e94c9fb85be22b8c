package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.LoginCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.GeneralModel;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.login.ui.GuestUpgradeView;
import com.galmera.gameplus.login.ui.LoginView;
import com.galmera.gameplus.login.ui.PwdLoginView;
import com.galmera.gameplus.login.ui.QuickLoginView;
import com.galmera.gameplus.login.ui.ResetPasswordView;
import com.galmera.gameplus.login.ui.SelectLoginModeView;
import com.galmera.gameplus.login.ui.SmsLoginView;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the login dialog: which page is in front (a stack, so back returns to the page before),
 * the login requests, and the answer to the dialog's LoginCallback. Success answers 0 with
 * userid, isGuest ("true"/"false"), isNewAccount, phone_md5, mid_md5 and sndaid_md5; closing
 * answers -100. A failed request shows the server's message and leaves the dialog open.
 */
public class LoginController {

    private static final String TAG = "LoginController";

    private static LoginController instance;

    private Activity act;
    private LoginDialog loginDialog;
    private LoginCallback loginCallback;
    private final List<LoginView> viewStack = new ArrayList<LoginView>();
    /**
     * The phone typed on the last page, as "countryCode-phone", so the next page can refill it.
     */
    private String inputPhoneStr = "";

    private LoginController() {
    }

    public static synchronized LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    public void startLogin(Activity act, int styleId, LoginCallback cb) {
        Log.debug(TAG, "startLogin");
        LoginDialog dialog = new LoginDialog(act, styleId, LoginDialog.MODE_LOGIN, cb);
        dialog.show();
    }

    /**
     * Called once the token check has confirmed the session, so payment may go on at once.
     */
    public void startPay(Activity act, int styleId, LoginCallback cb) {
        cb.callback(0, "", new HashMap<String, String>());
    }

    /**
     * From LoginDialog.onCreate: takes over the dialog and its callback and shows its first page.
     */
    void onDialogCreate(LoginDialog dialog, Activity act, int mode, LoginCallback cb) {
        this.loginDialog = dialog;
        this.act = act;
        this.loginCallback = cb;
        this.viewStack.clear();
        this.inputPhoneStr = "";
        if (mode == LoginDialog.MODE_GUEST_UPGRADE) {
            showNewView(new GuestUpgradeView());
        } else {
            QuickLoginModel quickLoginModel = LoginData.getQuickLoginModel(act);
            if (quickLoginModel.getQuickArray().size() > 0) {
                showNewView(new QuickLoginView(quickLoginModel));
            } else {
                showNewView(new SelectLoginModeView());
            }
        }
    }

    /**
     * From LoginDialog's back key.
     */
    void onAndroidBack() {
        LoginView top = currentView();
        if (top != null) {
            top.onClickAndroidBack();
        }
    }

    public void setInputPhoneStr(String inputPhoneStr) {
        this.inputPhoneStr = inputPhoneStr;
    }

    public String getInputPhoneStr() {
        return inputPhoneStr;
    }

    /**
     * Back to the page before; on the first page this closes the dialog.
     */
    public void doBack() {
        if (viewStack.size() <= 1) {
            doClose();
            return;
        }
        LoginView top = viewStack.remove(viewStack.size() - 1);
        top.hide();
        currentView().show();
    }

    public void doClose() {
        LoginCallback cb = loginCallback;
        closeDialog();
        if (cb != null) {
            cb.callback(-100, "取消登录", new HashMap<String, String>());
        }
    }

    /**
     * Shows the SMS-code login page. Coming from the password page that was opened from an SMS
     * page, it goes back to that page instead of stacking another.
     */
    public void doClickSmsLogin(String phoneStr) {
        inputPhoneStr = phoneStr;
        if (viewStack.size() >= 2 && viewStack.get(viewStack.size() - 2) instanceof SmsLoginView) {
            doBack();
        } else {
            showNewView(new SmsLoginView());
        }
    }

    /**
     * From the SMS-code login page: shows the password login page.
     */
    public void doClickPwdLogin(String phoneStr) {
        inputPhoneStr = phoneStr;
        showNewView(new PwdLoginView(phoneStr));
    }

    public void doClickForgetPassword(String phoneStr) {
        inputPhoneStr = phoneStr;
        showNewView(new ResetPasswordView(phoneStr));
    }

    public void doQuickLoginOther() {
        showNewView(new SelectLoginModeView());
    }

    public void doQuickLoginRemove(String userId) {
        LoginData.removeQuickAccount(act, userId);
    }

    /**
     * Sends an SMS (or, with voice, a voice call) code of the given LoginContants type. The
     * callback gets 0 when sent (the caller starts its countdown), else the code and the server's
     * message for the caller to show.
     */
    public void doClickSendSms(Object tag, Activity act, String phoneStr, String type, boolean voice, final ErrorCallback cb) {
        ServerApi.sendSms(tag, act, phoneStr, type, voice, new HttpDefaultCallback<GeneralModel>() {
            @Override
            public void callback(int code, String message, GeneralModel data) {
                if (code == 0) {
                    cb.callback(0, message);
                } else {
                    cb.callback(code, ErrorCodeUtil.getMessageByErrorCode(String.valueOf(code), message));
                }
            }
        });
    }

    /**
     * phoneStr is "countryCode-phone".
     */
    public void doPwdLogin(Object tag, final Activity act, String phoneStr, String password, final ErrorCallback cb) {
        String countryCode = PhoneStrUtil.getPhoneCountryCode(phoneStr);
        String phone = PhoneStrUtil.getPhoneNum(phoneStr);
        if (StringUtils.isNull(phone)) {
            ToastUtil.showMessage(act, ResourceFinder.getString(act, "gl_input_phone"));
            return;
        }
        if (!PhoneStrUtil.isPhoneFormatRight(act, countryCode, phone.split("#"))) {
            return;
        }
        if (StringUtils.isNull(password)) {
            ToastUtil.showMessage(act, "请输入密码");
            return;
        }
        ServerApi.pwdLogin(tag, act, PhoneStrUtil.getPhoneStr(countryCode, phone), password, new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int code, String message, LoginInfoModel data) {
                onLoginResult(act, code, message, data);
                cb.callback(code, message);
            }
        });
    }

    /**
     * phoneStr is the server form made by PhoneStrUtil.getPhoneStr.
     */
    public void doSmsLogin(Object tag, final Activity act, String phoneStr, String smsCode) {
        ServerApi.smsLogin(tag, act, phoneStr, smsCode, LoginContants.TYPE_SMSLOGIN_LOGIN, new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int code, String message, LoginInfoModel data) {
                onLoginResult(act, code, message, data);
            }
        });
    }

    /**
     * Resets the password with a code of type TYPE_SEND_SMS_FINDPASSWORD. On success the typed
     * number ("countryCode-phone") is kept and the page goes back.
     */
    public void doResetPassword(Object tag, final Activity act, final String inputStr, String phoneStr, String smsCode, String password) {
        ServerApi.resetPassword(tag, act, phoneStr, password, smsCode, new HttpCallback() {
            @Override
            public void callback(int code, String msg, Map<?, ?> data) {
                if (code == 0) {
                    ToastUtil.showMessage(act, "密码重置成功，请使用新密码登录");
                    inputPhoneStr = inputStr;
                    doBack();
                } else {
                    showLoginError(act, code, msg);
                }
            }
        });
    }

    /**
     * Guest upgrade: smsAuth proves the phone and answers the upgrade ticket, then guestUpgrade
     * turns the current guest into that phone's account. Success answers like a login, with
     * isGuest "false", and the guest's quick-login entry is replaced by the new account.
     */
    public void doGuestUpgrade(final Object tag, final Activity act, String phoneStr, String smsCode) {
        ServerApi.smsAuth(tag, act, phoneStr, smsCode, LoginContants.TYPE_SEND_SMS_LOGIN, new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int code, String message, LoginInfoModel data) {
                if (code != 0 || data == null) {
                    showLoginError(act, code, message);
                    return;
                }
                final LoginInfoModel guest = LoginData.getLoginInfo(act);
                ServerApi.guestUpgrade(tag, act, data.getTicket(), guest.getGuestId(), "", new HttpDefaultCallback<LoginInfoModel>() {
                    @Override
                    public void callback(int code, String message, LoginInfoModel info) {
                        if (code == 0 && info != null) {
                            LoginData.removeQuickAccount(act, TextUtils.isEmpty(guest.getUserid()) ? guest.getGuestId() : guest.getUserid());
                            onLoginSuccess(act, info, true);
                        } else {
                            showLoginError(act, code, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Guest login; when the app config asks for it, a confirmation comes first.
     */
    public void doClickGuestLogin(final SelectLoginModeView view, final Activity act) {
        if (Config.SHOW_GUEST_CONFIRM) {
            CommonDialog.createDlg(act, "游客账号仅保存在本设备，卸载游戏或更换设备后可能无法找回。是否继续游客登录？",
                    new CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            guestLogin(view, act);
                        }
                    }, "继续", null, "取消", null, true).show();
        } else {
            guestLogin(view, act);
        }
    }

    private void guestLogin(Object tag, final Activity act) {
        ServerApi.guestLogin(tag, act, new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int code, String message, LoginInfoModel data) {
                onLoginResult(act, code, message, data);
            }
        });
    }

    /**
     * Quick login of the saved guest with its autokey; without a saved autokey, a guest login of
     * this device (the same guest account).
     */
    public void doQuickGuestLogin(QuickLoginView view, final Activity act) {
        QuickLoginModel.QuickAccount guest = LoginData.getQuickGuestAccount(act);
        if (guest == null || StringUtils.isNull(guest.getAutokey())) {
            guestLogin(view, act);
            return;
        }
        ServerApi.autoLogin(view, act, guest.getAutokey(), new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int code, String message, LoginInfoModel data) {
                onLoginResult(act, code, message, data);
            }
        });
    }

    /**
     * Quick login of a saved account with its autokey. When the server rejects it (or no autokey
     * is saved), the callback gets the id so the page forgets the account; a request that got no
     * reply (-1) keeps it.
     */
    public void doQuickLogin(QuickLoginView view, final Activity act, final String userId, boolean isGuest, final QuickLoginView.QuickLoginCallback cb) {
        QuickLoginModel.QuickAccount account = LoginData.getQuickAccount(act, userId);
        if (account == null || StringUtils.isNull(account.getAutokey())) {
            ToastUtil.showMessage(act, "登录已失效，请重新登录");
            cb.callBack(userId);
            return;
        }
        ServerApi.autoLogin(view, act, account.getAutokey(), new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int code, String message, LoginInfoModel data) {
                if (code == 0 && data != null) {
                    onLoginSuccess(act, data, false);
                } else {
                    showLoginError(act, code, message);
                    // -1 is no reply at all (GHomeHttp); only the server's refusal forgets it.
                    if (code != -1) {
                        cb.callBack(userId);
                    }
                }
            }
        });
    }

    /**
     * Logs the current account out on the server, then locally (GamePlus.my_logout). Nothing to do
     * when nobody is logged in.
     */
    public void doLogout(Object tag, Activity act) {
        if (LoginData.getLoginInfo(act) == null) {
            Log.debug(TAG, "doLogout: not logged in");
            return;
        }
        GamePlus.my_logout(tag, act, null);
    }

    /**
     * Ends any login request (also the third-party ones): success finishes the login, failure
     * shows the server's message and keeps the dialog open.
     */
    public void onLoginResult(Activity act, int code, String message, LoginInfoModel data) {
        if (code == 0 && data != null) {
            onLoginSuccess(act, data, false);
        } else {
            showLoginError(act, code, message);
        }
    }

    private void onLoginSuccess(Activity act, LoginInfoModel data, boolean upgraded) {
        Log.debug(TAG, "login success userid = " + data.getUserid() + ", guestId = " + data.getGuestId());
        if (!StringUtils.isNull(data.getToken())) {
            Config.TOKEN = data.getToken();
        }
        if (!StringUtils.isNull(data.getRandomKey())) {
            Config.RANDOM_KEY = data.getRandomKey();
        }
        LoginData.setLoginInfo(act, data);

        boolean isGuest = !upgraded && !TextUtils.isEmpty(data.getGuestId());
        Map<String, String> result = new HashMap<String, String>();
        result.put("userid", TextUtils.isEmpty(data.getUserid()) ? text(data.getGuestId()) : data.getUserid());
        result.put("isGuest", isGuest ? "true" : "false");
        result.put("isNewAccount", text(data.getIsNewAccount()));
        result.put("phone_md5", text(data.getPhone_md5()));
        result.put("mid_md5", text(data.getMid_md5()));
        result.put("sndaid_md5", text(data.getSndaid_md5()));

        LoginCallback cb = loginCallback;
        closeDialog();
        if (cb != null) {
            cb.callback(0, "登录成功", result);
        }
    }

    private void showLoginError(Activity act, int code, String message) {
        Log.debug(TAG, "login failed code = " + code + ", message = " + message);
        ToastUtil.showMessage(act, ErrorCodeUtil.getMessageByErrorCode(String.valueOf(code), message));
    }

    private void showNewView(LoginView view) {
        LoginView top = currentView();
        if (top != null) {
            top.hide();
        }
        viewStack.add(view);
        view.init(act, loginDialog);
        view.show();
    }

    private LoginView currentView() {
        return viewStack.isEmpty() ? null : viewStack.get(viewStack.size() - 1);
    }

    private void closeDialog() {
        LoginView top = currentView();
        if (top != null) {
            top.hide();
        }
        viewStack.clear();
        if (loginDialog != null) {
            loginDialog.cancel();
        }
        loginDialog = null;
        loginCallback = null;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
