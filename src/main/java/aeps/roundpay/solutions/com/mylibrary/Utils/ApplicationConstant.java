package aeps.roundpay.solutions.com.mylibrary.Utils;

/**
 * Constants of the AEPS2 screens: the intent-extra keys under which the caller passes its user
 * id and merchant id, and the host backend that issues the transaction id for each request.
 */
public enum ApplicationConstant {
    INSTANCE;

    public final String USERID = "USERID";
    public final String USER_MERCHANTID = "USER_MERCHANTID";

    /**
     * Base URL of the host backend; GetFing_Detail posts to baseUrl + fingDetailPath.
     */
    public String baseUrl = "https://roundpay-host.example/";
    public String fingDetailPath = "App/GetFingpayDetail";

    /**
     * The one setting for the host backend: the system property "aeps2.url" when set (e.g. a test
     * server), otherwise baseUrl.
     */
    public String hostUrl() {
        return System.getProperty("aeps2.url", baseUrl);
    }
}
