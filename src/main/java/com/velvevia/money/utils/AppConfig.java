/*
 * Holds app-wide settings as static fields: the site URL, app name, version code and names, the
 * source tag, and the length values for OTP, BENF OTP delete, PIN and password.
 */
package com.velvevia.money.utils;

public class AppConfig {
    public static final String SITE_URL = "https://payapp.example/";
    /**
     * Only SITE_URL is final; this field and all the others below are mutable statics that any
     * code can reassign at runtime.
     */
    public static String APP_NAME = "PAYAPP";
    public static int APP_VERSION_CODE = 17;
    public static String APP_VERSION_NAME = "1.00.0.00.0";
    public static String APP_UPDATE = "1.00.0.02.5";
    public static String SOURCE = "mobile";

    public static int OTP_LENGTH = 4;
    public static int BENF_OTP_DELETE_LENGTH = 6;
    public static int PIN_LENGTH = 4;
    public static int PASSWORD_LENGTH = 6;
}
