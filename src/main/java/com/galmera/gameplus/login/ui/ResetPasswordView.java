/*
 * Resets a forgotten password by SMS. The constructor keeps the number the password page had. Each
 * show() inflates the page, splits that number into the country code label and the phone field,
 * and wires the back, get-code and reset buttons. Reset checks the phone, then the code, then the
 * new password. It passes both the "countryCode-phone" text and the server's form of the number to
 * LoginController.doResetPassword.
 */
package com.galmera.gameplus.login.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * 找回密码: phone, an SMS code of type TYPE_SEND_SMS_FINDPASSWORD, the new password, then
 * ServerApi.resetPassword through LoginController. Success goes back to the password page.
 */
public class ResetPasswordView extends LoginView {

    /**
     * Never updated here, so each show() restores the number as it was passed in, not what was
     * typed since.
     */
    private String inputPhoneStr;
    private final PhoneCodeForm phoneForm = new PhoneCodeForm();
    private EditText edCode;
    private EditText edPassword;

    /**
     * The number from the password page, split into the code label and the phone field.
     */
    public ResetPasswordView(String inputPhoneStr) {
        this.inputPhoneStr = inputPhoneStr;
    }

    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        super.show();
        // The layout is inflated anew, so every view below must be looked up again after this.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_reset_password"));
        if (loginDialog.getWindow() != null) {
            loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        phoneForm.show(ctx, loginDialog);
        edCode = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_sms_code"));
        edPassword = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_new_password"));
        UIKit.initHint(loginDialog, edCode, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(loginDialog, edPassword, ResourceFinder.getAttrId(ctx, "gl_input_cue"));

        // This must follow phoneForm.show(), which finds the fields it fills. A text without a
        // country code leaves the label as the layout has it.
        phoneForm.setInputStr(inputPhoneStr);

        ImageView btnBack = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
        // The back icon and the back key both leave through doBack().
        btnBack.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doBack();
            }
        });

        // TYPE_SEND_SMS_FINDPASSWORD requests a reset code; false leaves the number stored in
        // LoginController untouched.
        phoneForm.setOnClickSendSms(this, LoginContants.TYPE_SEND_SMS_FINDPASSWORD, false);

        TextView tvReset = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_password"));
        tvReset.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!phoneForm.checkPhone()) {
                    return;
                }
                String code = edCode.getText().toString().trim();
                String password = edPassword.getText().toString().trim();
                // Only the first missing field is reported, the code before the password.
                if (code.length() == 0) {
                    ToastUtil.showMessage(ctx, "请输入验证码");
                } else if (password.length() == 0) {
                    ToastUtil.showMessage(ctx, "请输入新密码");
                } else {
                    // Both forms of the number go along: the "countryCode-phone" text and the
                    // server's form from getPhoneStr.
                    LoginController.getInstance().doResetPassword(ResetPasswordView.this, ctx, phoneForm.getInputStr(), phoneForm.getPhoneStr(), code, password);
                }
            }
        });
    }

    @Override
    public void hide() {
        super.hide();
        // Stops the countdown so it does not keep writing to the old button.
        phoneForm.hide();
    }

    @Override
    public String getPageName() {
        return "找回密码流程";
    }
}
