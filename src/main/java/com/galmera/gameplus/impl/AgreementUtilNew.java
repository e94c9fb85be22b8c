package com.galmera.gameplus.impl;

import android.app.Activity;

import com.galmera.gameplus.utils.SharedPreferencesUtil;

/**
 * The two-part agreement: "first" is the service agreement, "second" the privacy policy. The
 * versions the user last accepted and their texts (HTML) are kept in SharedPreferences; ServerApi
 * sends the stored versions with the agreement requests.
 */
public class AgreementUtilNew {

    private static final String KEY_AGREEMENT_FIRST_VERSION = "KEY_AGREEMENT_FIRST_VERSION";
    private static final String KEY_AGREEMENT_SECOND_VERSION = "KEY_AGREEMENT_SECOND_VERSION";
    private static final String KEY_AGREEMENT_FIRST_CONTENT = "KEY_AGREEMENT_FIRST_CONTENT";
    private static final String KEY_AGREEMENT_SECOND_CONTENT = "KEY_AGREEMENT_SECOND_CONTENT";

    /**
     * The stored service agreement text, "" before any was accepted.
     */
    public static String getAgreementFirst(Activity _activity) {
        return SharedPreferencesUtil.getSharedPreferencesValue(_activity, KEY_AGREEMENT_FIRST_CONTENT, "");
    }

    /**
     * The stored privacy policy text, "" before any was accepted.
     */
    public static String getAgreementSecond(Activity _activity) {
        return SharedPreferencesUtil.getSharedPreferencesValue(_activity, KEY_AGREEMENT_SECOND_CONTENT, "");
    }

    /**
     * True when either version differs from the stored one (0 when none is stored).
     */
    public static boolean isAgreementNeedUpdate(Activity _activity, int _versionFirst, int _versionSecond) {
        int storedFirst = SharedPreferencesUtil.getSharedPreferencesValue(_activity, KEY_AGREEMENT_FIRST_VERSION, 0);
        int storedSecond = SharedPreferencesUtil.getSharedPreferencesValue(_activity, KEY_AGREEMENT_SECOND_VERSION, 0);
        return _versionFirst != storedFirst || _versionSecond != storedSecond;
    }

    /**
     * Stores the accepted versions (as ints) and texts.
     */
    public static void updateAgreement(Activity _activity, int _versionFirst, int _versionSecond, String _agreementFirst, String _agreementSecond) {
        SharedPreferencesUtil.setSharedPreferences(_activity, KEY_AGREEMENT_FIRST_VERSION, _versionFirst);
        SharedPreferencesUtil.setSharedPreferences(_activity, KEY_AGREEMENT_SECOND_VERSION, _versionSecond);
        SharedPreferencesUtil.setSharedPreferences(_activity, KEY_AGREEMENT_FIRST_CONTENT, _agreementFirst);
        SharedPreferencesUtil.setSharedPreferences(_activity, KEY_AGREEMENT_SECOND_CONTENT, _agreementSecond);
    }
}
