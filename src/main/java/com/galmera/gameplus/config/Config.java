package com.galmera.gameplus.config;

/**
 * Process-wide SDK settings and session state. Values written from the app configuration start
 * empty or false until that reply arrives.
 */
public class Config {

    /**
     * Server address; every RequestConstant URL is built from it at call time.
     */
    public static String DOMAIN = "https://api.example";
    /**
     * Where ServerApi.updateAgreement downloads the agreement from. A fixed address: it does not
     * follow later changes of DOMAIN.
     */
    public static String AGREEMENT_URL = "http://api.example/agreement/content";

    public static String APP_ID = null;
    public static String APP_VERSION = null;
    /**
     * Left null here; GamePlus.my_initGame gives it its default when still blank.
     */
    public static String SDK_VERSION = null;
    public static String CHANNEL_SDK_VERSION = null;
    public static String PROMOTERID = null;
    public static String AREA_ID = "";
    public static String GROUP_ID = "";

    /**
     * Session state: set from the login reply on every successful login, cleared by
     * GHomeHttp.reset() on logout. GHomeHttp sends TOKEN with every request while it is set.
     */
    public static String TOKEN = null;
    public static String RANDOM_KEY = null;

    /**
     * Agreement texts (HTML): FIRST is the service agreement, SECOND the privacy policy.
     */
    public static String AGREEMENT_CONTENT_FIRST = "";
    public static String AGREEMENT_CONTENT_SECOND = "";

    /**
     * Server-side device id: loaded from DEVICE_ID_SERVER_FILE_NAME (under getFilesDir()) and
     * replaced when the app configuration says it no longer matches.
     */
    public static String MEM_DEVICE_ID_SERVER = "";
    public static String DEVICE_ID_SERVER_FILE_NAME = "device_id_server";
    public static String DEVICE_OAID = "";
    /**
     * Sent as "request_id" with the API timing reports.
     */
    public static String FLOW_ID = "";

    /**
     * "0" skips the float-window permission page; null or "" counts as "1".
     */
    public static String NEEDFLOATWINDOWAPERMISSION = null;

    /**
     * Style name looked up through ResourceFinder.getStyleId for the login dialogs.
     */
    public static String loginStyle = "gl_login_dialog_style";
    /**
     * Seconds before another SMS code may be requested.
     */
    public static int SMS_WAIT_TIME = 60;

    public static boolean DISPLAY_THRIDACCOUNT = false;
    public static boolean DAOYU_ENABLE = false;
    public static boolean GUEST_ENABLE = false;
    public static boolean WEIBO_ENABLE = false;
    public static boolean WEIXIN_ENABLE = false;
    public static boolean QQ_ENABLE = false;
    public static boolean SHOW_GUEST_CONFIRM = false;
    public static boolean VOICE_BUTTON = false;

    public static String WEIBO_APPKEY = "";
    public static String WEIBO_REDIRECTURL = "";
    public static String WEIXIN_APPID = "";
    public static String WEIXIN_OPENID = "";
    public static String QQ_APPID = "";
    public static String QQ_SCOPE = "";
    public static String GAME_NAME = "";
    public static String BRAND_NAME = "";
    public static String BRAND_LOGO = "";
    public static String DAOYU_DOWNLOAD_URL = "";
    public static String VOICE_TIP_ONE = "";
    public static String VOICE_TIP_TWO = "";
    /**
     * "1" when the login limit is on, else "0".
     */
    public static String LOGIN_LIMIT_ENABLE = "0";
    public static String GAME_ENGINE = "";
}
