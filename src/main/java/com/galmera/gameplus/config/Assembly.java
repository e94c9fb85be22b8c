package com.galmera.gameplus.config;

/**
 * How the SDK is assembled into the game: crash reporting, agreement version and screen mode.
 */
public class Assembly {

    /**
     * When true, GamePlus installs GamePlusExceptionHandler as the default handler.
     */
    public static boolean sendReportWhenCrash = true;
    /**
     * Agreement version from the app configuration; AgreementUtil compares it with the stored one.
     */
    public static String agreementVersion = "1.0.0";
    public static boolean isFullscreen = false;
    /**
     * Forced true when isFullscreen is set.
     */
    public static boolean isPortrait = false;
}
