/*
 * Logs in by SMS code. init builds, once, the agreement text with its two links and the dialog
 * shown when login is tapped with the box unchecked. Each show() inflates the page, refills the
 * number stored in LoginController and wires the back, close, get-code, voice-code, login,
 * password-switch and agreement controls. The typed number goes back into LoginController on back,
 * on a code request, on a voice request and on a successful check before login. The agreement
 * state lives in shared preferences under "agreement_checkbox_selected". It is written by the
 * box's listener and by both buttons of the dialog.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * 短信验证码登录: phone with country code, SMS code (or a voice code when the app config shows the
 * voice button), agreement check, then ServerApi.smsLogin through LoginController. It refills the
 * number kept in LoginController ("countryCode-phone") each time it is shown.
 */
public class SmsLoginView extends LoginView {

    /**
     * One form serves the page's whole life; each show() rebinds it to the newly inflated views.
     */
    private final PhoneCodeForm phoneForm = new PhoneCodeForm();
    private EditText edCode;
    private CheckBox agreementCb;
    private MySpannableString agreementSpan;
    /**
     * Each link tap replaces this with a new dialog.
     */
    private AgreementDialog agreementDialog;
    private CommonDialog noCheckDialog;

    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void init(final Activity ctx, LoginDialog loginDialog) {
        super.init(ctx, loginDialog);
        // The span is built in init rather than show(), because the page's agreement line and
        // noCheckDialog share this one span.
        agreementSpan = new MySpannableString(ResourceFinder.getString(ctx, "gl_agreement"));
        agreementSpan.setTextClick("服务协议", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View widget) {
                agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_CONTENT_FIRST, "服务协议");
                agreementDialog.show();
            }
        });
        agreementSpan.setTextClick("隐私政策", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View widget) {
                agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_CONTENT_SECOND, "隐私政策");
                agreementDialog.show();
            }
        });
        // Colours both link words with gl_span_blue_text.
        agreementSpan.setTextStyle(ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, "gl_span_blue_text")), new String[]{"服务协议", "隐私政策"});

        // Shown when login is tapped with the box unchecked; confirming only checks the box.
        noCheckDialog = new CommonDialog.Builder(ctx)
                .setDescribe1(ResourceFinder.getString(ctx, "gl_read_agreement"))
                .setDescribe2(agreementSpan)
                .setHighlightColor(0)
                .setConfirmStr(ResourceFinder.getString(ctx, "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Confirm stores true and checks the box. The box's listener then writes
                        // the same value again, so both stay in step.
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", true);
                        agreementCb.setChecked(true);
                    }
                }).setCancelStr(ResourceFinder.getString(ctx, "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", false);
                        // Refusing stores false and closes the dialog; the box stays unchecked, as
                        // it was when the dialog opened.
                        dialog.cancel();
                    }
                })
                .isCustomAlertDialog(true)
                .create();
    }

    @Override
    public void show() {
        super.show();
        // The layout is inflated anew, so every view below must be looked up again after this.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_login_sms"));
        if (loginDialog.getWindow() != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard serve the page's fields.
            loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        phoneForm.show(ctx, loginDialog);
        edCode = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_sms_code"));
        UIKit.initHint(loginDialog, edCode, ResourceFinder.getAttrId(ctx, "gl_input_cue"));

        // This needs phoneForm.show() first. It fills the number last stored by this page or
        // another.
        phoneForm.setInputStr(LoginController.getInstance().getInputPhoneStr());

        ImageView btnBack = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
        btnBack.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // The typed number is stored before going back, so the next show() refills it.
                LoginController.getInstance().setInputPhoneStr(phoneForm.getInputStr());
                LoginController.getInstance().doBack();
            }
        });

        initCloseButton();

        // true means the number is stored in LoginController before each code request.
        phoneForm.setOnClickSendSms(this, LoginContants.TYPE_SEND_SMS_LOGIN, true);

        TextView tvGetVoiceCode = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_get_voice_code"));
        // Config.VOICE_BUTTON decides whether the voice option appears at all.
        tvGetVoiceCode.setVisibility(Config.VOICE_BUTTON ? View.VISIBLE : View.GONE);
        tvGetVoiceCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!phoneForm.checkPhone()) {
                    return;
                }
                LoginController.getInstance().setInputPhoneStr(phoneForm.getInputStr());
                // A sent voice code (code 0) starts the same countdown as an SMS code, so the
                // get-code button also waits; any other code does nothing here.
                VoiceCodeDialog voiceCodeDialog = new VoiceCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), new ErrorCallback() {
                    @Override
                    public void callback(int code, String message) {
                        if (code == 0) {
                            phoneForm.startCountDownTimer();
                        }
                    }
                }, phoneForm.getInputStr(), LoginContants.TYPE_SEND_SMS_LOGIN);
                voiceCodeDialog.show();
            }
        });

        agreementCb = (CheckBox) loginDialog.findViewById(ResourceFinder.getId(ctx, "cb_login_agreement"));

        TextView tvLogin = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_sms_login"));
        tvLogin.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The agreement is checked first. An unchecked box only brings up noCheckDialog,
                // even when the number is empty.
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                    return;
                }
                if (!phoneForm.checkPhone()) {
                    return;
                }
                String code = edCode.getText().toString().trim();
                if (code.length() == 0) {
                    ToastUtil.showMessage(ctx, "请输入验证码");
                    return;
                }
                // The number is stored only after every check has passed.
                LoginController.getInstance().setInputPhoneStr(phoneForm.getInputStr());
                // The server's form of the number goes to the login, not the "countryCode-phone"
                // text.
                LoginController.getInstance().doSmsLogin(SmsLoginView.this, ctx, phoneForm.getPhoneStr(), code);
            }
        });

        TextView tvPwdLogin = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_switch_password_login"));
        tvPwdLogin.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The typed number goes along, in "countryCode-phone" form, with the switch to
                // password login.
                LoginController.getInstance().doClickPwdLogin(phoneForm.getInputStr());
            }
        });

        TextView tvAgreement = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_agreement"));
        tvAgreement.setText(agreementSpan);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight colour of 0 is transparent, so tapping a link leaves no coloured background.
        tvAgreement.setHighlightColor(0);

        BtnBgHelper.setBtnBg(phoneForm.getPhoneEdit(), edCode, tvLogin);

        // Restored as the login mode page does (true when nothing is stored), so the box shows
        // the state the user just saw there; set before the listener, so restoring writes nothing.
        agreementCb.setChecked(SharedPreferencesUtil.getSharedPreferencesValue(ctx, "agreement_checkbox_selected", true));
        // From here on every change, whether by the user or by noCheckDialog's confirm, is written
        // to the preferences.
        agreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", isChecked);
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
        return "短信验证码登录流程";
    }
}
