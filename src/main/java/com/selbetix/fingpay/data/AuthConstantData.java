package com.selbetix.fingpay.data;

/**
 * Capture parameters for the fingerprint PID options, as sent by the payment type service and
 * stored as JSON in the AUTH_CONSTANT_DATA preference.
 */
public class AuthConstantData {

    private String fCount;
    private String fType;
    private String format;
    private String fingerpos;
    private String timeout;
    private String env;
    private String wadh;

    public String getfCount() {
        return fCount;
    }

    public String getfType() {
        return fType;
    }

    public String getFormat() {
        return format;
    }

    public String getFingerpos() {
        return fingerpos;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getEnv() {
        return env;
    }

    public String getWadh() {
        return wadh;
    }
}
