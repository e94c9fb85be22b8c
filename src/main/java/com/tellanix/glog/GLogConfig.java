/*
 * Holds upload settings as static fields that other classes read and write directly:
 * GLog.setReportUrl replaces the three URLs, and GLog.init fills GAPP_ID and RAPP_ID. The repeat
 * interval is 5 * 60 * 1000 = 300000 ms.
 */
package com.tellanix.glog;

/**
 * 上传采集信息的接口类，保存一些配置信息
 */
public class GLogConfig {

    /**
     * 用于debug标记
     */
    public static final String TAG = "GLog";

    /**
     * 重复上报间隔(毫秒)
     */
    final static int MAX_REPORT_INTERVAL = 5 * 60 * 1000;

    /**
     * 多少条采集日志上传
     */
    static int MAX_REPORT_SIZE = 10;

    public static boolean IS_CACHE = true;
    public static final String rsdk_version = "1.0.1";
    /**
     * GloginfoURL地址(RELEASE)
     */
    public static String UPLOAD_URL = "http://report.example/report/ge/app";

    /**
     * ErrorURL地址(RELEASE)
     */
    static String UPLOAD_ERROR_URL_PREFIX = "http://report.example/report/ge/app";

    /**
     * ANR URL地址(RELEASE)
     */
    static String UPLOAD_URL_ANR = "http://report.example/report/ge/app";

    /**
     * game id
     */
    static int GAPP_ID;

    /**
     * 应用ID
     */
    static int RAPP_ID;

    /**
     * 设置日志上报最大容量
     */
    public static void setMaxReportSize(int maxReportSize) {
        // There is no range check, so zero or a negative value is stored as given.
        MAX_REPORT_SIZE = maxReportSize;
    }

    /**
     * 获取最大上传条数
     */
    public static int getMaxReportSize() {
        return MAX_REPORT_SIZE;
    }
}
