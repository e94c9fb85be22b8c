/*
 * Password login page of the login dialog. init must run before show: it builds the clickable
 * agreement text and the consent reminder dialog. show loads the layout, splits the phone string
 * given to the constructor into number and country code, and wires each control to
 * LoginController. The agreement checkbox gates login: while it is unchecked, the reminder opens
 * instead of sending a request, and checkbox changes are saved under the
 * agreement_checkbox_selected preference. Phone numbers go to the controller as country code,
 * hyphen, number.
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
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;

/**
 * <br/>
 * ================================================
 * <br/>
 * 静态密码登录
 * <br/>
 * ================================================
 */


public class PwdLoginView extends LoginView {
    /**
     * Combined country code and number passed in by the caller; only read when show fills the
     * input fields.
     */
    private String inputPhoneStr;
    private EditText edPhone;
    private EditText edPassword;
    /**
     * Assigned in show; the reminder's confirm button dereferences it, so that dialog can only be
     * opened after show has run.
     */
    private CheckBox agreementCb;
    private MySpannableString agreementSpan;
    /**
     * A new instance is built on every agreement-link click, and this holds only the latest one.
     */
    private AgreementDialog agreementDialog;
    /**
     * Built once in init and reused for every blocked login attempt.
     */
    private CommonDialog noCheckDialog;
    private TextView tvCountryCode;


    public PwdLoginView(String inputPhoneStr) {
        this.inputPhoneStr = inputPhoneStr;
    }

    /**
     * The hardware back key goes straight to doBack and does not store the typed phone, unlike the
     * on-screen back arrow.
     */
    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void init(final Activity ctx, LoginDialog loginDialog) {
        super.init(ctx, loginDialog);
        // Links are attached by phrase, so the phrases passed below depend on the wording of the
        // gl_agreement resource.
        agreementSpan = new MySpannableString(ResourceFinder.getString(ctx, "gl_agreement"));
        agreementSpan.setTextClick("服务协议", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View widget) {
                // Each link opens a fresh light-themed dialog: the first loads
                // Config.AGREEMENT_CONTENT_FIRST, the second Config.AGREEMENT_CONTENT_SECOND.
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
        agreementSpan.setTextStyle(ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, "gl_span_blue_text")), new String[]{"服务协议", "隐私政策"});

        // The reminder reuses the same span as its second description, so its links open the same
        // agreement dialogs.
        noCheckDialog = new CommonDialog.Builder(ctx)
                .setDescribe1(ResourceFinder.getString(ctx, "gl_read_agreement"))
                .setDescribe2(agreementSpan)
                .setHighlightColor(0)
                .setConfirmStr(ResourceFinder.getString(ctx, "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Confirm saves consent and ticks the box, which also fires the checkbox
                        // listener set in show. No login is sent, so the user must tap login
                        // again.
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", true);
                        agreementCb.setChecked(true);
                    }
                }).setCancelStr(ResourceFinder.getString(ctx, "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Refusing records false and closes the reminder, leaving the box
                        // unchecked.
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", false);
                        dialog.cancel();
                    }
                })
                .isCustomAlertDialog(true)
                .create();
    }


    @Override
    public void show() {
        // super.show reports page start under getPageName before the layout is swapped in.
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_login_password"));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the input method, so the
        // keyboard can open for the fields; getWindow may return null.
        if (loginDialog.getWindow() != null) {
            loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }


        // Every view reference is fetched after showView, because the views belong to the layout
        // it places in the dialog.
        edPhone = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_phone"));
        edPassword = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_passowrd"));
        UIKit.initHint(loginDialog, edPhone, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(loginDialog, edPassword, ResourceFinder.getAttrId(ctx, "gl_input_cue"));

        // PhoneStrUtil splits the constructor string; the back and SMS buttons rebuild the same
        // code-hyphen-number form.
        edPhone.setText(PhoneStrUtil.getPhoneNum(inputPhoneStr));
        tvCountryCode = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_country_code"));
        tvCountryCode.setText(PhoneStrUtil.getPhoneCountryCode(inputPhoneStr));
        agreementCb = (CheckBox) loginDialog.findViewById(ResourceFinder.getId(ctx, "cb_login_agreement"));

        ImageView btnBack = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
        btnBack.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // Both parts are trimmed before joining, so a code " 86 " and a number "123 " are
                // stored as "86-123" before going back.
                LoginController.getInstance().setInputPhoneStr(tvCountryCode.getText().toString().trim() + "-" + edPhone.getText().toString().trim());
                LoginController.getInstance().doBack();
            }
        });

        ImageView btnClose = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"));
        btnClose.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doClose();
            }
        });

        View viewCountryCode = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_country_code"));
        viewCountryCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The picker returns the chosen code in data, ignoring code and msg; when
                // StringUtils.isNull reports data empty, the current code stays.
                CountryCodeDialog countryCodeDialog = new CountryCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int code, String msg, String data) {
                        if (tvCountryCode != null && !StringUtils.isNull(data)) {
                            tvCountryCode.setText(data);
                        }
                    }
                });
                countryCodeDialog.show();
            }
        });

        TextView tvForgetPassword = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_forget_password"));
        tvForgetPassword.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // Forgot password joins code and number with PhoneStrUtil.getPhoneStr, not with
                // the inline concatenation the other buttons use.
                LoginController.getInstance().doClickForgetPassword(PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), edPhone.getText()));

            }
        });

        TextView tvSmsLogin = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_switch_sms_login"));
        // Switching to SMS login carries over the trimmed code-hyphen-number.
        tvSmsLogin.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                //click change sms login
                LoginController.getInstance().doClickSmsLogin(tvCountryCode.getText().toString().trim() + "-" + edPhone.getText().toString().trim());
            }
        });

        TextView tvPwdLogin = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_password_login"));
        tvPwdLogin.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {

                //click normal login
                if (!agreementCb.isChecked()) {
                    // Without consent only the reminder appears and no login request is made.
                    noCheckDialog.show();
                } else {
                    // Both inputs are trimmed, so leading or trailing spaces in a password are
                    // dropped before it is sent.
                    String phoneStr = edPhone.getText().toString().trim();
                    String passwordStr = edPassword.getText().toString().trim();
                    // The first argument is the click listener itself, not this view. The country
                    // code is not trimmed here, and the error callback is empty, so this page
                    // shows nothing on failure.
                    LoginController.getInstance().doPwdLogin(this, ctx, tvCountryCode.getText() + "-" + phoneStr, passwordStr, new ErrorCallback() {
                        @Override
                        public void callback(int code, String msg) {

                        }
                    });
                }
            }
        });
        // LinkMovementMethod makes the clickable phrases respond to taps, and highlight colour 0,
        // which is transparent, hides the tap highlight.
        TextView tvAgreement = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_agreement"));
        tvAgreement.setText(agreementSpan);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(0);

        BtnBgHelper.setBtnBg(edPhone, edPassword, tvPwdLogin);
        //inter check realBox listener
        agreementCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Attached after the layout is set up, so from this point it records each change
                // made by the user or by the reminder's confirm.
                SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", isChecked);
            }
        });
    }

    @Override
    public String getPageName() {
        // Overrides the class-name default, so this page's start and end events are reported under
        // this fixed label.
        return "静态密码登录流程";
    }

}
