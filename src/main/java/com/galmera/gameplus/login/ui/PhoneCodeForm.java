package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * The phone part that the SMS login, reset password and guest upgrade pages share: the phone
 * field (et_input_phone), the country code label (tv_country_code) with its picker
 * (view_country_code), and the get-code button (tv_get_sms_code) that counts down
 * Config.SMS_WAIT_TIME seconds once a code is sent. A page keeps one, calls show() each time its
 * layout is put in the dialog and hide() when it leaves.
 */
class PhoneCodeForm {

    private Activity ctx;
    private EditText edPhone;
    private TextView tvCountryCode;
    private TextView tvGetSmsCode;
    private CountDownTimer countDownTimer;

    /**
     * Finds the views in the layout just shown, makes a new countdown (stopping the one of the
     * last showing) and wires the country code picker.
     */
    void show(final Activity ctx, LoginDialog loginDialog) {
        this.ctx = ctx;
        edPhone = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_phone"));
        UIKit.initHint(loginDialog, edPhone, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        tvCountryCode = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_country_code"));

        tvGetSmsCode = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_get_sms_code"));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvGetSmsCode.setText(millisUntilFinished / 1000 + " '");
            }

            public void onFinish() {
                tvGetSmsCode.setEnabled(true);
                tvGetSmsCode.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
            }
        };

        View viewCountryCode = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_country_code"));
        viewCountryCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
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
    }

    void hide() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Fills the phone field and, when the text has one, the country code from "countryCode-phone".
     */
    void setInputStr(String inputPhoneStr) {
        edPhone.setText(PhoneStrUtil.getPhoneNum(inputPhoneStr));
        String countryCode = PhoneStrUtil.getPhoneCountryCode(inputPhoneStr);
        if (!StringUtils.isNull(countryCode)) {
            tvCountryCode.setText(countryCode);
        }
    }

    /**
     * The get-code button sends an SMS code of smsType for the page tag; on success it counts
     * down, else it toasts the server's message. With keepInput the number is first kept in
     * LoginController, as the SMS login page does.
     */
    void setOnClickSendSms(final Object tag, final String smsType, final boolean keepInput) {
        tvGetSmsCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!checkPhone()) {
                    return;
                }
                if (keepInput) {
                    LoginController.getInstance().setInputPhoneStr(getInputStr());
                }
                LoginController.getInstance().doClickSendSms(tag, ctx, getPhoneStr(), smsType, false, new ErrorCallback() {
                    @Override
                    public void callback(int code, String message) {
                        if (code == 0) {
                            startCountDownTimer();
                        } else {
                            ToastUtil.showMessage(ctx, message);
                        }
                    }
                });
            }
        });
    }

    void startCountDownTimer() {
        tvGetSmsCode.setEnabled(false);
        countDownTimer.start();
    }

    EditText getPhoneEdit() {
        return edPhone;
    }

    /**
     * Toasts and answers false when the number is empty or (as PhoneStrUtil judges) malformed.
     */
    boolean checkPhone() {
        String phone = edPhone.getText().toString().trim();
        if (phone.length() == 0) {
            ToastUtil.showMessage(ctx, ResourceFinder.getString(ctx, "gl_input_phone"));
            return false;
        }
        return PhoneStrUtil.isPhoneFormatRight(ctx, tvCountryCode.getText().toString(), phone.split("#"));
    }

    /**
     * "countryCode-phone", the form kept between pages.
     */
    String getInputStr() {
        return tvCountryCode.getText().toString().trim() + "-" + edPhone.getText().toString().trim();
    }

    /**
     * The number as the server takes it.
     */
    String getPhoneStr() {
        return PhoneStrUtil.getPhoneStr(tvCountryCode.getText().toString().trim(), edPhone.getText().toString().trim());
    }
}
