/*
 * Numeric login-method codes, string codes for verification-key types, third-party provider ids
 * and SMS request types shared by the login flow. Each value is a compile-time constant, so Java
 * copies it into every class that reads it, and those classes must be recompiled when a value
 * changes.
 */
package com.galmera.gameplus.login.model;

public class LoginContants {

    // 未登陆标识码
    public static final int LOGIN_METHOD_UNLOGIN = 0;
    // 自动登录
    public static final int LOGIN_METHOD_AUTOLOGIN = 1;
    // 快捷登陆
    public static final int LOGIN_METHOD_QUICKLOGIN = 2;
    // 动态密码登陆
    public static final int LOGIN_METHOD_SMS = 3;
    // 静态密码
    public static final int LOGIN_METHOD_PASSWORD = 4;
    // 重置密码
    public static final int LOGIN_METHOD_RESETPASSWORD = 5;
    // 游客登录
    public static final int LOGIN_METHOD_GUEST = 6;
    // 手机号拓展
    public static final int LOGIN_METHOD_EXTEND = 7;
    // 第三方登录
    public static final int LOGIN_METHOD_THIRD = 8;
    // 游客升级
    public static final int LOGIN_METHOD_GUESTUPGRADE = 9;

    // 下发的codeKey类型
    public static final String CODEKEY_TYPE_IMAGE = "1";
    /**
     * Key-type codes are strings, not ints, so compare them with equals rather than ==.
     */
    public static final String CODEKEY_TYPE_GEETEST = "2";
    public static final String CODEKEY_TYPE_ALIYUN = "3";

    /**
     * 第三方登录 公司id
     */
    public static final String COMPANY_ID_WEIXIN = "300";
    /**
     * Provider ids are strings as well; these three follow the first in sequence, while the last
     * sits apart.
     */
    public static final String COMPANY_ID_QQ = "301";
    public static final String COMPANY_ID_WEIBO = "302";
    public static final String COMPANY_ID_DAOYU = "998";

    // 接口参数类型 短信类型
    /**
     * 找回密码
     */
    public static final String TYPE_SEND_SMS_FINDPASSWORD = "1";
    /**
     * 重置密码
     */
    public static final String TYPE_SEND_SMS_RESETPASSWORD = "2";
    /**
     * 登录
     */
    public static final String TYPE_SEND_SMS_LOGIN = "4";
    /**
     * 绑定手机
     */
    public static final String TYPE_SEND_SMS_BIND_PHONE = "5";


    /**
     * Shares the value "1" with TYPE_SEND_SMS_FINDPASSWORD, and TYPE_SMSLOGIN_LOGIN below shares
     * "4" with TYPE_SEND_SMS_LOGIN.
     */
    public static final String TYPE_SMSLOGIN_FINDPASSWORD = "1";

    public static final String TYPE_SMSLOGIN_LOGIN = "4";

}
