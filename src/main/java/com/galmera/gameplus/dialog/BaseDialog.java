/*
 * Base for the package's dialogs that ties their display to page tracking. show reports a page
 * start to TellaNix and a page-in to EventLog, and cancel reports the matching end and page-out.
 * Each touch event is passed to EventViewUtil before normal dispatch. Subclasses change the
 * tracked name by overriding getPageName.
 */
package com.galmera.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.tellanix.TellaNix;
import com.brarizo.eventcollection.EventLog;
import com.brarizo.eventcollection.EventViewUtil;

/**
 * 弹窗基类. 统一管理弹窗生命周期.
 */
public class BaseDialog extends Dialog {
    private static final String TAG = BaseDialog.class.getSimpleName();
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventViewUtil.report(getWindow().getDecorView(), ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void show() {
        // Tracking exceptions are printed and swallowed, so they never stop the dialog from
        // showing.
        try {
            TellaNix.onPageStart(this.getPageName());
            EventLog.onPageIn(this.getPageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.show();
    }

    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void cancel() {
        try {
            TellaNix.onPageEnd(this.getPageName());
            EventLog.onPageOut(this.getPageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.cancel();
    }
}
