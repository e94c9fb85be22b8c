/*
 * Base for the login dialog's pages. Subclasses build their content in init, and show and hide
 * send page-enter and page-exit events to TellaNix and EventLog under the name from getPageName.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;

import com.galmera.gameplus.login.LoginDialog;
import com.tellanix.TellaNix;
import com.brarizo.eventcollection.EventLog;

/**
 * <br/>
 * ================================================
 * <br/>
 * 不同视图页面信息管理
 * <br/>
 * ================================================
 */

abstract class BaseView {

    public BaseView() {}

    /**
     * 页面加载
     * @param ctx 上下文
     * @param loginDialog loginDialog
     */
    public abstract void init(Activity ctx, LoginDialog loginDialog);

    /**
     * 显示
     */
    public void show() {
        TellaNix.onPageStart(getPageName());
        EventLog.onPageIn(getPageName());

    }

    /**
     * 获取页面名字
     * @return String
     */
    public String getPageName() {
        // Defaults to the fully qualified class name. An override must return the same value in
        // show and hide so the start and end events pair up.
        return this.getClass().getName();
    }

    /**
     * 隐藏
     */
    public void hide() {
        TellaNix.onPageEnd(getPageName());
        EventLog.onPageOut(getPageName());
    }

}
