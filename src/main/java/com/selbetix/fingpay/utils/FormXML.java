package com.selbetix.fingpay.utils;

/**
 * Builds the PID options sent with the RD service's fingerprint CAPTURE request from the capture
 * parameters.
 */
public class FormXML {

    public String fCount = "1";
    public String fType = "0";
    public String format = "0";
    /** Finger position. Static because the fingerprint screen also sets it on the class. */
    public static String posh = "UNKNOWN";
    public String timeout = "15000";
    public String wadh = "";
    public String env = "P";

    public String formCaptureRequestXML() {
        return "<PidOptions ver=\"1.0\"><Opts fCount=\"" + attr(fCount) + "\" fType=\"" + attr(fType)
                + "\" iCount=\"0\" pCount=\"0\" format=\"" + attr(format) + "\" pidVer=\"2.0\" timeout=\""
                + attr(timeout) + "\" posh=\"" + attr(posh) + "\" env=\"" + attr(env) + "\" wadh=\""
                + attr(wadh) + "\" /></PidOptions>";
    }

    /** Escapes a value for use inside a double-quoted XML attribute; null becomes empty. */
    private static String attr(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
