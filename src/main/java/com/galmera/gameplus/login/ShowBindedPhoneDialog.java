/*
 * Shows the user's already bound phone number in masked form, with options to close or to rebind.
 * Closing dismisses the dialog and reports code 5 to the caller. Rebinding first asks for
 * confirmation, then opens a BindPhoneDialog that gets the same callback and the prefilled number,
 * and dismisses this dialog, so later results come from that dialog.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.utils.FastClickChecker;
import com.galmera.gameplus.utils.ResourceFinder;

import java.util.HashMap;

public class ShowBindedPhoneDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "ShowBindedPhoneDialog";

    protected int initLayoutId;
    private String mBindedPhone;

    private FastClickChecker checker = new FastClickChecker();

    private Activity act;
    private ResultCallback callback;

    public ShowBindedPhoneDialog(Activity act, int theme, ResultCallback _callback, String phoneNum) {
        super(act, theme);
        this.act = act;
        this.mBindedPhone = phoneNum;
        callback = _callback;
        setOwnerActivity(act);
        initLayoutId = ResourceFinder.getLayoutId(act, "gl_view_show_bind_phone");
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId);
        init();
    }

    public void init() {

        ImageView ivClose = (ImageView) findViewById(ResourceFinder.getId(act, "iv_close"));
        TextView tvRebind = (TextView) findViewById(ResourceFinder.getId(act, "tv_rebind_phone"));
        TextView tvBindedPhone = (TextView) findViewById(ResourceFinder.getId(act, "tv_binded_phone"));

        // Masks only numbers of at least 11 characters, keeping the first three and the characters
        // at indices 7 to 10, e.g. "12345678901" shows as "123****8901". Anything past index 10 is
        // dropped, and shorter input leaves the view's layout text.
        if (!(mBindedPhone == null || mBindedPhone.equals("")) && mBindedPhone.length() >= 11) {
            String showPhone = mBindedPhone.substring(0, 3) + "****" + mBindedPhone.substring(7, 11);
            tvBindedPhone.setText(showPhone);
        }

        tvRebind.setOnClickListener(this);
        ivClose.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before either branch runs.
        if (checker.isFastClick()) {
            return;
        }

        // The dialog is dismissed first, so the caller gets code 5 after the dismiss call.
        if (v.getId() == ResourceFinder.getId(act, "iv_close")) {
            dismiss();
            callback.callback(5, "换绑取消", new HashMap<>(0));
        } else if (v.getId() == ResourceFinder.getId(act, "tv_rebind_phone")) {
            Dialog dlg = new CommonDialog.Builder(act)
                    .setDescribe1("您已绑定手机，是否确认重新绑定")
                    .setCancelStr("取消").setConfirmStr("确定")
                    .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, View v) {
                    dialog.cancel();
                }
            }).setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, View v) {
                    dialog.cancel();
                    // The same callback is passed on, so the bind outcome (0, 1 or 2) reaches this
                    // dialog's caller; the static flag is reset before the new dialog is shown.
                    BindPhoneDialog dialogB = new BindPhoneDialog(act, ResourceFinder.getStyleId(act, "gl_app_theme_light"), callback, mBindedPhone);
                    BindPhoneDialog.hasShowDialog = false;
                    dialogB.show();
                    // This dialog closes only after the bind dialog is shown, so it stays open if
                    // the user cancels the confirmation.
                    dismiss();
                }
            }).create();
            dlg.show();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
