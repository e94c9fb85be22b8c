package com.galmera.gameplus.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.GeneralModel;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * Offers a voice-call code instead of an SMS: shows the app config's two voice tips and, on
 * confirm, asks ServerApi.sendSms for the code with voice on. The result is toasted and, when a
 * callback was given, passed to it (0 = the call is on its way).
 */
public class VoiceCodeDialog extends BaseDialog {

    private Activity act;
    private ErrorCallback callback;
    /**
     * "countryCode-phone".
     */
    private String phone;
    /**
     * The SMS type (LoginContants.TYPE_SEND_SMS_*).
     */
    private String type;

    public VoiceCodeDialog(Activity act, int theme, ErrorCallback callback, String phone, String type) {
        super(act, theme);
        this.act = act;
        this.callback = callback;
        this.phone = phone;
        this.type = type;
        setOwnerActivity(act);
    }

    /**
     * The number ("countryCode-phone") the next confirm sends to.
     */
    public void setPhoneNumber(String phone) {
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(act, "gl_dialog_voice_code"));

        // Without tips from the app config the layout's own texts stay.
        TextView tvTipOne = (TextView) findViewById(ResourceFinder.getId(act, "tv_voice_tip_one"));
        TextView tvTipTwo = (TextView) findViewById(ResourceFinder.getId(act, "tv_voice_tip_two"));
        if (!StringUtils.isNull(Config.VOICE_TIP_ONE)) {
            tvTipOne.setText(Config.VOICE_TIP_ONE);
        }
        if (!StringUtils.isNull(Config.VOICE_TIP_TWO)) {
            tvTipTwo.setText(Config.VOICE_TIP_TWO);
        }

        findViewById(ResourceFinder.getId(act, "tv_voice_confirm")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                cancel();
                sendVoiceCode();
            }
        });
        findViewById(ResourceFinder.getId(act, "tv_voice_cancel")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                cancel();
            }
        });
    }

    private void sendVoiceCode() {
        String phoneStr = PhoneStrUtil.getPhoneStr(PhoneStrUtil.getPhoneCountryCode(phone), PhoneStrUtil.getPhoneNum(phone));
        ServerApi.sendSms(this, act, phoneStr, type, true, new HttpDefaultCallback<GeneralModel>() {
            @Override
            public void callback(int code, String message, GeneralModel data) {
                if (code == 0) {
                    ToastUtil.showMessage(act, "语音验证码已发送，请注意接听来电");
                } else {
                    message = ErrorCodeUtil.getMessageByErrorCode(String.valueOf(code), message);
                    ToastUtil.showMessage(act, message);
                }
                if (callback != null) {
                    callback.callback(code, message);
                }
            }
        });
    }
}
