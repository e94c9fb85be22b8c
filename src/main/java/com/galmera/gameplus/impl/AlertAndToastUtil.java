package com.galmera.gameplus.impl;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * Shows an error message the way ErrorCodeUtil.getTypeByErrorCode says: 1 toast, 2 dialog with
 * one confirm button, 3 both. Any other type is shown as a toast.
 */
public class AlertAndToastUtil {

    public static void showMessage(final Activity _activity, final String _msg, final int _type) {
        // An empty message would give an empty toast or dialog, so nothing is shown.
        if (StringUtils.isNull(_msg)) {
            return;
        }
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_type == ErrorCodeUtil.TYPE_DIALOG || _type == ErrorCodeUtil.TYPE_TOAST_AND_DIALOG) {
                    CommonDialog.OnClickListener okListener = new CommonDialog.OnClickListener() {

                        public void onClick(Dialog dialog, View v) {
                            dialog.cancel();
                        }
                    };
                    CommonDialog.createDlg(_activity, _msg, okListener, "确定", null, "", null, true, false).show();
                }
                if (_type != ErrorCodeUtil.TYPE_DIALOG) {
                    ToastUtil.showMessage(_activity, _msg);
                }
            }
        });
    }
}
