package com.galmera.gameplus.login.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * 游客账号升级 (LoginDialog mode 3): the guest proves a phone with an SMS code of type
 * TYPE_SEND_SMS_LOGIN and becomes that phone's account (LoginController.doGuestUpgrade).
 */
public class GuestUpgradeView extends LoginView {

    private EditText edPhone;
    private EditText edCode;
    private TextView tvCountryCode;
    private TextView tvGetSmsCode;
    private CountDownTimer countDownTimer;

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
        if (loginDialog.getWindow() != null) {
            loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        edPhone = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_phone"));
        edCode = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_sms_code"));
        UIKit.initHint(loginDialog, edPhone, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(loginDialog, edCode, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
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

        tvGetSmsCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!checkPhone()) {
                    return;
                }
                LoginController.getInstance().doClickSendSms(GuestUpgradeView.this, ctx, getPhoneStr(), LoginContants.TYPE_SEND_SMS_LOGIN, false, new ErrorCallback() {
                    @Override
                    public void callback(int code, String message) {
                        if (code == 0) {
                            tvGetSmsCode.setEnabled(false);
                            countDownTimer.start();
                        } else {
                            ToastUtil.showMessage(ctx, message);
                        }
                    }
                });
            }
        });

        TextView tvUpgrade = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_guest_upgrade"));
        tvUpgrade.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!checkPhone()) {
                    return;
                }
                String code = edCode.getText().toString().trim();
                if (code.length() == 0) {
                    ToastUtil.showMessage(ctx, "请输入验证码");
                    return;
                }
                LoginController.getInstance().doGuestUpgrade(GuestUpgradeView.this, ctx, getPhoneStr(), code);
            }
        });

        BtnBgHelper.setBtnBg(edPhone, edCode, tvUpgrade);
    }

    @Override
    public void hide() {
        super.hide();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private boolean checkPhone() {
        String phone = edPhone.getText().toString().trim();
        if (phone.length() == 0) {
            ToastUtil.showMessage(ctx, ResourceFinder.getString(ctx, "gl_input_phone"));
            return false;
        }
        return PhoneStrUtil.isPhoneFormatRight(ctx, tvCountryCode.getText().toString(), phone.split("#"));
    }

    private String getPhoneStr() {
        return PhoneStrUtil.getPhoneStr(tvCountryCode.getText().toString().trim(), edPhone.getText().toString().trim());
    }

    @Override
    public String getPageName() {
        return "游客账号升级";
    }
}
