/*
 * Runs a modal dialog that binds a phone number: the user enters a number and a country code,
 * requests an SMS or voice verification code, ticks the agreement box and submits the code to the
 * server. The constructor only stores the activity, the callback and a number to prefill. Views
 * are looked up and wired in init, which onCreate calls after setting the layout, so no view field
 * is usable before the dialog is first shown. Every tap goes through one onClick that first drops
 * rapid repeats and then branches on the view id. Outcomes reach the caller's ResultCallback as 0
 * for a successful bind, 1 for a failed one and 2 when closed, and both success and close cancel
 * the countdown timer before dismissing.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.FastClickChecker;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "BindPhoneDialog ";
    /**
     * Static, so it is shared across all instances; this class never reads it, and
     * ShowBindedPhoneDialog resets it to false before opening a new bind dialog.
     */
    public static boolean hasShowDialog = false;
    protected int initLayoutId;
    private TextView tvBind;
    private TextView tvAgreement;//用户协议
    private TextView getSmsCode;
    private TextView tvGetVoiceCode;
    //用户协议选项
    private CheckBox agreementCb;
    private CommonDialog noCheckDialog;
    private AgreementDialog agreementDialog;
    private VoiceCodeDialog dlg;

    private TextView tvCountryCode;//国家区号
    /**
     * Number passed in by the caller; it is used only to prefill the phone field when non-empty.
     */
    private String mBindedPhone;

    /**
     * 方便统一控制点击间隔。
     */
    private FastClickChecker checker = new FastClickChecker();


    private CountDownTimer countDownTimer;
    private EditText phone;
    private EditText code;
    private Activity act;
    private ResultCallback callback;
    private View vCountryCode;

    public BindPhoneDialog(Activity act, int theme, ResultCallback _callback, String bindedPhone) {
        super(act, theme);
        this.act = act;
        callback = _callback;
        this.mBindedPhone = bindedPhone;
        setOwnerActivity(act);
        // The layout is resolved by name through ResourceFinder and applied later in onCreate.
        initLayoutId = ResourceFinder.getLayoutId(act, "gl_view_bind_phone");
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId);
        init();
    }

    public void init() {

        // One spannable text is shared by the agreement label and the refusal prompt, so both show
        // the same two clickable links.
        MySpannableString agreementSpan = new MySpannableString(ResourceFinder.getString(act, "gl_agreement"));

        agreementSpan.setTextClick("服务协议", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View widget) {
                // A new AgreementDialog is created on each tap and stored in agreementDialog,
                // replacing the previous reference.
                agreementDialog = new AgreementDialog(BindPhoneDialog.this.act, ResourceFinder.getStyleId(BindPhoneDialog.this.act, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_CONTENT_FIRST, "服务协议");
                agreementDialog.show();
            }
        });
        agreementSpan.setTextClick("隐私政策", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View widget) {
                agreementDialog = new AgreementDialog(BindPhoneDialog.this.act, ResourceFinder.getStyleId(BindPhoneDialog.this.act, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_CONTENT_SECOND, "隐私政策");
                agreementDialog.show();
            }
        });
        agreementSpan.setTextStyle(ColorHelper.getColor(act, ResourceFinder.getColorId(act, "gl_span_blue_text")), new String[]{"服务协议", "隐私政策"});

        // Shown when the user tries to bind without ticking the agreement box; both of its buttons
        // store the user's choice in shared preferences.
        noCheckDialog = new CommonDialog.Builder(act).setDescribe1(ResourceFinder.getString(act, "gl_read_agreement"))
                .setDescribe2(agreementSpan).setHighlightColor(0)
                .setConfirmStr(ResourceFinder.getString(act, "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Confirm only ticks the box and records true; it does not submit the
                        // bind, so the user must tap the bind button again.
                        SharedPreferencesUtil.setSharedPreferences(BindPhoneDialog.this.act, "agreement_checkbox_selected", true);
                        agreementCb.setChecked(true);
                    }
                }).setCancelStr(ResourceFinder.getString(act, "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Refuse records false and closes the prompt, leaving the box unticked.
                        SharedPreferencesUtil.setSharedPreferences(BindPhoneDialog.this.act, "agreement_checkbox_selected", false);
                        dialog.cancel();
                    }
                }).isCustomAlertDialog(true).create();


        // 获取验证码倒计时
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {

            // Integer division truncates the remaining milliseconds, so 4500 ms left shows as "4
            // '".
            public void onTick(long millisUntilFinished) {
                getSmsCode.setText(millisUntilFinished / 1000 + " '");
            }

            // Restores the get-code button only once the full wait has run out; cancel() skips
            // this, and every path here that cancels also dismisses the dialog.
            public void onFinish() {
                getSmsCode.setEnabled(true);
                getSmsCode.setText(ResourceFinder.getString(act, "gl_get_ver_code"));
            }
        };

        // Views are found by resource name strings, so an id renamed in the layout is not caught
        // by the compiler.
        tvBind = (TextView) findViewById(ResourceFinder.getId(act, "tv_bind"));

        getSmsCode = (TextView) findViewById(ResourceFinder.getId(act, "tv_get_sms_code"));
        getSmsCode.setOnClickListener(this);

        tvGetVoiceCode = (TextView) findViewById(ResourceFinder.getId(act, "tv_get_voice_code"));
        tvGetVoiceCode.setOnClickListener(this);

        agreementCb = (CheckBox) findViewById(ResourceFinder.getId(act, "cb_login_agreement"));
        phone = (EditText) findViewById(ResourceFinder.getId(act, "et_input_phone"));
        code = (EditText) findViewById(ResourceFinder.getId(act, "et_sms_code"));

        UIKit.initHint(this, phone, ResourceFinder.getAttrId(act, "gl_input_cue"));
        UIKit.initHint(this, code, ResourceFinder.getAttrId(act, "gl_input_cue"));

        // Prefills only a non-null, non-empty number; otherwise the field keeps its layout
        // content.
        if (mBindedPhone != null && !mBindedPhone.equals("")) {
            phone.setText(mBindedPhone);
        }

        tvCountryCode = (TextView) findViewById(ResourceFinder.getId(act, "tv_country_code"));

        vCountryCode = findViewById(ResourceFinder.getId(act, "view_country_code"));

        vCountryCode.setOnClickListener(this);

        tvAgreement = (TextView) findViewById(ResourceFinder.getId(act, "tv_agreement"));
        tvAgreement.setText(agreementSpan);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT); // 点击高亮色设为透明
        ImageView ivClose = (ImageView) findViewById(ResourceFinder.getId(act, "iv_close"));
        ivClose.setOnClickListener(this);

        // The voice-code dialog is built once here with the phone string as it reads at init time;
        // the voice branch of onClick updates that number before each show.
        dlg = new VoiceCodeDialog(act, ResourceFinder.getStyleId(act, "gl_app_theme_light"), null, getPhoneStr(), LoginContants.TYPE_SEND_SMS_BIND_PHONE);

        BtnBgHelper.setBtnBg(phone, code, tvBind);

        tvBind.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A rapid repeat tap on any view, including close, is ignored before any branch runs.
        if (checker.isFastClick()) {
            return;
        }

        if (v.getId() == ResourceFinder.getId(act, "tv_get_sms_code")) {

            String phoneEtStr = phone.getText().toString().trim();
            // Empty input shows a prompt; when the format check below fails, this branch itself
            // takes no further action.
            if (phoneEtStr.length() == 0) {
                ToastUtil.showMessage(act, ResourceFinder.getString(act, "gl_input_phone"));
            } else if (PhoneStrUtil.isPhoneFormatRight(act, tvCountryCode.getText().toString(), phone.getText().toString().trim().split("#"))) {
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                // Sends the country-code-prefixed number with the same SMS type that is passed to
                // VoiceCodeDialog.
                LoginController.getInstance().doClickSendSms(this, act, PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), phoneEtStr), LoginContants.TYPE_SEND_SMS_BIND_PHONE, false, new ErrorCallback() {
                    @Override
                    public void callback(int code, String message) {
                        // Inside this callback, code is the int status and shadows the code
                        // EditText field. Status 0 starts the countdown; any other status shows
                        // the message and returns the button to its enabled, default-text state.
                        if (code == 0) {
                            startCountDownTimer();
                        } else {
                            ToastUtil.showMessage(act, message);
                            getSmsCode.setEnabled(true);
                            getSmsCode.setText(ResourceFinder.getString(act, "gl_get_ver_code"));
                        }
                    }
                });
            }
        } else if (v.getId() == ResourceFinder.getId(act, "tv_bind")) {
            // Binding requires the agreement box to be ticked; otherwise only the refusal prompt
            // is shown.
            if (!agreementCb.isChecked()) {
                noCheckDialog.show();
            } else {
                // Sends the trimmed phone text as typed, without the country code, together with
                // the trimmed verification code.
                ServerApi.bindActivityPhone(this, phone.getText().toString().trim(), code.getText().toString().trim(), act, new HttpCallback() {
                    @Override
                    public void callback(int code, String msg, Map<?, ?> map) {
                        Log.e(TAG, "bindActivityPhoneResult: code: " + code + ", msg: " + msg + ", map: " + map);
                        // Success reports 0 to the caller, stops the countdown and closes the
                        // dialog; failure reports 1 and leaves the dialog open so the user can
                        // retry.
                        if (code == 0) {
                            callback.callback(0, msg, (Map) map);
                            countDownTimer.cancel();
                            dismiss();
                        } else {
                            callback.callback(1, msg, (Map) map);
                        }
                    }
                });

            }
        } else if (v.getId() == ResourceFinder.getId(act, "tv_get_voice_code")) {

            // Uses the same empty and format checks as the SMS branch, but shows a literal prompt
            // instead of a string resource.
            if (TextUtils.isEmpty(phone.getText().toString().trim())) {

                ToastUtil.showMessage(act, "请输入手机号码");

            } else if (PhoneStrUtil.isPhoneFormatRight(act, tvCountryCode.getText().toString(), phone.getText().toString().trim().split("#"))) {

                // dlg was built in init with the number as it was then, so the number is refreshed
                // here before showing.
                dlg.setPhoneNumber(getPhoneStr());
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                dlg.show();
            }
        } else if (v.getId() == ResourceFinder.getId(act, "view_country_code")) {
            // A new country-code picker is created on each tap; its result is applied only when
            // StringUtils.isNull(data) is false.
            CountryCodeDialog countryCodeDialog = new CountryCodeDialog(act, ResourceFinder.getStyleId(act, "gl_app_theme_light"), new GetDataCallback() {
                @Override
                public void callback(int code, String msg, String data) {
                    if (BindPhoneDialog.this.tvCountryCode != null && !StringUtils.isNull(data)) {
                        BindPhoneDialog.this.tvCountryCode.setText(data);
                    }
                }
            });
            countryCodeDialog.show();
        }else if(v.getId() == ResourceFinder.getId(act,"iv_close")){
            // Close reports code 2 with an empty map, then stops the timer and dismisses the
            // dialog.
            callback.callback(2,"绑定取消",new HashMap<>(0));
            countDownTimer.cancel();
            dismiss();
        }
    }

    private void startCountDownTimer() {
        // Disabling the button before starting the timer keeps further taps from requesting
        // another code until onFinish re-enables it.
        getSmsCode.setEnabled(false);
        countDownTimer.start();
    }

    private String getPhoneStr() {
        // Joins the displayed country code and the raw phone text with a dash, e.g. "+86" and
        // "12345678901" give "+86-12345678901"; trim removes only the outer whitespace.
        return (tvCountryCode.getText() + "-" + phone.getText()).trim();
    }

    @Override
    public void show() {
        // Only delegates to the base dialog.
        super.show();
    }


}
