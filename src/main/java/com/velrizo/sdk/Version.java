package com.velrizo.sdk;

/**
 * SDK版本号
 *
 */
public class Version {

    //GHome SDK VERSION
    public static final String VERSION = "6.5.0.1";
}
