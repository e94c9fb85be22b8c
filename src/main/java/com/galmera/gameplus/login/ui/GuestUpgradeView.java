/*
 * Turns a guest into a phone account. show() inflates the upgrade layout and lets a PhoneCodeForm
 * take over the phone field, the country code and the get-code button. It then wires the upgrade
 * button, which checks the phone and the SMS code before LoginController.doGuestUpgrade takes
 * over. hide() cancels the form's countdown, so the button stops ticking once the page leaves.
 */
package com.galmera.gameplus.login.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * 游客账号升级 (LoginDialog mode 3): the guest proves a phone with an SMS code of type
 * TYPE_SEND_SMS_LOGIN and becomes that phone's account (LoginController.doGuestUpgrade).
 */
public class GuestUpgradeView extends LoginView {

    /**
     * One form serves the page's whole life; each show() rebinds it to the newly inflated views.
     */
    private final PhoneCodeForm phoneForm = new PhoneCodeForm();
    private EditText edCode;

    /**
     * The first and only page of its dialog, so the back key does nothing, as on the other first
     * pages; the close icon leaves.
     */
    @Override
    public void onClickAndroidBack() {

    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_guest_upgrade"));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard serve the page's fields; the null
        // check covers a dialog without a window.
        if (loginDialog.getWindow() != null) {
            loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        // This must come before setOnClickSendSms and getPhoneEdit, which use the views it finds.
        phoneForm.show(ctx, loginDialog);
        edCode = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_sms_code"));
        UIKit.initHint(loginDialog, edCode, ResourceFinder.getAttrId(ctx, "gl_input_cue"));

        initCloseButton();

        // false means the number is not stored in LoginController before a code request, since
        // this page never refills from it.
        phoneForm.setOnClickSendSms(this, LoginContants.TYPE_SEND_SMS_LOGIN, false);

        TextView tvUpgrade = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_guest_upgrade"));
        tvUpgrade.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // checkPhone toasts its own reason, so a failed check just returns.
                if (!phoneForm.checkPhone()) {
                    return;
                }
                String code = edCode.getText().toString().trim();
                if (code.length() == 0) {
                    ToastUtil.showMessage(ctx, "请输入验证码");
                    return;
                }
                // The phone goes in the server's form, not as the "countryCode-phone" text.
                LoginController.getInstance().doGuestUpgrade(GuestUpgradeView.this, ctx, phoneForm.getPhoneStr(), code);
            }
        });

        BtnBgHelper.setBtnBg(phoneForm.getPhoneEdit(), edCode, tvUpgrade);
    }

    @Override
    public void hide() {
        // Cancelling here keeps a running countdown from updating a button that is no longer
        // shown.
        super.hide();
        phoneForm.hide();
    }

    @Override
    public String getPageName() {
        return "游客账号升级";
    }
}
