/*
 * Turns each server endpoint into a full URL for the HTTP layer by joining Config.DOMAIN with one
 * literal path. The getters keep no state, so they can be called in any order and from any thread.
 * GHomeHttp then adds parameters to the result or posts a body to it.
 */
package com.galmera.gameplus.impl;

import com.galmera.gameplus.config.Config;

/**
 * Server URLs. Each one is Config.DOMAIN plus a fixed path, read at call time, so a change of
 * DOMAIN (release/QA switch, or a test host) applies to every later request.
 */
public class RequestConstant {

    public static String getActiveUrl() {
        // No separator is inserted, because every path begins with "/". A DOMAIN of "X" gives
        // "X/device/activate", and a DOMAIN ending in "/" would give a double slash. A null DOMAIN
        // gives "null/device/activate", since Java string concatenation writes null as "null".
        return Config.DOMAIN + "/device/activate";
    }

    public static String getActivateCheckUrl() {
        return Config.DOMAIN + "/device/activateCheck";
    }

    public static String getQueryChannelInfoUrl() {
        // None of these paths contains "?", so when GHomeHttp.get or postSign adds parameters, the
        // query begins with "?" unless DOMAIN itself holds one.
        return Config.DOMAIN + "/channel/info";
    }

    public static String getAutoLoginUrl() {
        return Config.DOMAIN + "/login/auto";
    }

    public static String getCheckCodeSendSmsUrl() {
        return Config.DOMAIN + "/checkcode/sendSms";
    }

    public static String getCheckCodeLoginUrl() {
        return Config.DOMAIN + "/checkcode/login";
    }

    public static String getCheckCodeAuthUrl() {
        return Config.DOMAIN + "/checkcode/auth";
    }

    public static String getPayResultUrlForOrderId() {
        // The pay-result query by order id; its reply, CheckPayResultResponse, binds no field, so
        // only code and message reach the caller.
        return Config.DOMAIN + "/pay/result";
    }

    public static String getPurchaseInfo() {
        return Config.DOMAIN + "/pay/purchaseInfo";
    }

    public static String getCheckTokenUrl() {
        return Config.DOMAIN + "/login/checkToken";
    }

    public static String getFillRealInfoUrl() {
        return Config.DOMAIN + "/account/fillRealInfo";
    }

    public static String getAreaConfigurationUrl() {
        return Config.DOMAIN + "/config/area";
    }

    public static String getAppConfigurationUrl() {
        return Config.DOMAIN + "/config/app";
    }

    public static String getErrorCodeUrl() {
        // ErrorCodeUtil.updateErrorCodeList stores this request's list. If the request fails,
        // initErrorCodeList still has the list stored by the last successful update to load.
        return Config.DOMAIN + "/config/errorCode";
    }

    public static String getTicketUrl() {
        return Config.DOMAIN + "/login/ticket";
    }

    public static String getProductConfigurationUrl() {
        return Config.DOMAIN + "/config/product";
    }

    public static String getGuestLoginUrl() {
        return Config.DOMAIN + "/login/guest";
    }

    public static String getGuestUpgradeUrl() {
        return Config.DOMAIN + "/account/guestUpgrade";
    }

    public static String getLogoutUrl() {
        return Config.DOMAIN + "/login/logout";
    }

    public static String getAuthUrl() {
        return Config.DOMAIN + "/login/auth";
    }

    public static String getLoginUrl() {
        return Config.DOMAIN + "/login/password";
    }

    public static String getReportRoleUrl() {
        return Config.DOMAIN + "/role/report";
    }

    public static String getRequestSmsCodeUrl() {
        return Config.DOMAIN + "/sms/send";
    }

    public static String smsLogin() {
        return Config.DOMAIN + "/login/sms";
    }

    /**
     * The ticket in this reply, bound to LoginInfoModel, is what ServerApi.guestUpgrade sends as
     * upgrade_ticket.
     */
    public static String smsAuth() {
        return Config.DOMAIN + "/sms/auth";
    }

    public static String getDaoyuTicketLogin() {
        return Config.DOMAIN + "/login/daoyu";
    }

    public static String getThirdAccountTicketLogin() {
        return Config.DOMAIN + "/login/third";
    }

    public static String getLoginAreaUrl() {
        return Config.DOMAIN + "/login/area";
    }

    public static String getSetPasswordUrl() {
        return Config.DOMAIN + "/account/setPassword";
    }

    public static String getFindPasswordUrl() {
        return Config.DOMAIN + "/account/resetPassword";
    }

    public static String smallAccountLogin() {
        return Config.DOMAIN + "/login/smallAccount";
    }

    public static String querySmallAccount() {
        return Config.DOMAIN + "/account/smallAccount";
    }

    public static String modifyExtendAcc() {
        return Config.DOMAIN + "/account/modifyExtend";
    }

    public static String getLimitDataUrl() {
        return Config.DOMAIN + "/config/limit";
    }

    public static String getQueryActivityPhoneUrl() {
        return Config.DOMAIN + "/phone/query";
    }

    public static String getBindPhoneUrl() {
        return Config.DOMAIN + "/phone/bind";
    }

    /**
     * ServerApi sends the versions that AgreementUtilNew.updateAgreement stored with the agreement
     * requests. Before any acceptance, those stored versions read as 0.
     */
    public static String getAgreementUrl() {
        return Config.DOMAIN + "/agreement/version";
    }

    public static String getAgreementContent() {
        return Config.DOMAIN + "/agreement/content";
    }

    public static String getPayWeb() {
        return Config.DOMAIN + "/pay/web";
    }
}
