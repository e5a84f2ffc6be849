/*
 * Builds the URLs of the remote service by joining the fixed baseUrl with a path constant, and for
 * some endpoints appends a transaction type or a date range and device id. serviceUrl is separate:
 * it swaps the baseUrl prefix for the "fingpay.url" system property. The getters do not call
 * serviceUrl themselves, so a caller must pass their result through it for the override to take
 * effect.
 */
package com.selbetix.fingpay.data;

public class FingPayUtils {

    public static final String baseUrl = "https://aeps-gateway.example/fpaepsservice/";
    public static final String beUrlTag = "api/balanceInquiry/getBalance";
    public static final String cwUrlTag = "api/cashWithdrawal/withdrawal";
    public static final String cdUrlTag = "api/CashDeposit/deposit";
    public static final String banksListUrlTag = "api/bankdata/bank/";
    public static final String paymentTypeTag = "api/constant/auth2_0ConstantData/";
    public static final String devRegUrlTag = "api/posdevice/saveDeviceInfo";
    public static final String aepsTransUrlTag = "api/aadhaarPay/pay";
    public static final String upiTransHistoryUrlTag = "api/transactionHistory/UPIHistory/";
    public static final String historyTag = "api/transactionHistory/aadhaarPayHistory/";
    public static final String aepsHistoryTag = "api/transactionHistory/withdrawalHistory/";
    public static final String collectPayTag = "api/upi/collect";
    public static final String loginUrlTag = "auth/authenticate/login";
    public static final String logoutTag = "auth/authenticate/logout";
    public static final String appSessionCheckerTag = "auth/authenticate/sessionCheck";
    public static final String statusCheckUrlTag = "fingpay/transactionStatusCheckServiceV2";
    public static final String refundUrlTag = "fingpay/upiRefundRequestServiceV2";
    /**
     * Query fragments that start with "&"; none of the getters here use toTag or fromTag.
     */
    public static final String toTag = "&toDate=";
    public static final String fromTag = "&fromDate=";

    public static final String qrPayServiceTag = "api/upiqr/collect";
    public static final String irisTransUrl = "api/IRISServices/withdrawal";

    /**
     * The one setting for the FingPay service: the system property "fingpay.url" (e.g. a test
     * service), when set, replaces baseUrl at the start of url. Unset, url stays.
     */
    public static String serviceUrl(String url){
        String base = System.getProperty("fingpay.url");
        return base != null && url.startsWith(baseUrl) ? base + url.substring(baseUrl.length()) : url;
    }

    public static String getBeUrl(){
        return baseUrl + beUrlTag;
    }

    public static String getLoginUrl(){
        return baseUrl + loginUrlTag;
    }

    public static String getSessionCheckUrl(){
        return baseUrl + appSessionCheckerTag;
    }

    public static String getLogoutUrl(){
        return baseUrl + logoutTag;
    }

    public static String getCwUrl(){
        return baseUrl + cwUrlTag;
    }

    public static String getCollectPayUrl(){
        return baseUrl + collectPayTag;
    }

    public static String getCdUrl(){
        return baseUrl + cdUrlTag;
    }

    public static String getIrisTransUrl(){
        return baseUrl + irisTransUrl;
    }

    /**
     * The int is appended as a final path segment: 2 gives baseUrl + "api/bankdata/bank/2".
     */
    public static String getBanksUrl(int transType){
        return baseUrl + banksListUrlTag + transType;
    }

    /**
     * The path order is from, to, device: ("D", "F", "T") gives historyTag + "F/T/D". Values are
     * not URL-encoded, so a "/" inside one adds a path segment.
     */
    public static String getHistoryUrl(String deviceId, String fromDate, String toDate){
        return baseUrl + historyTag + fromDate + "/" + toDate + "/" + deviceId;
    }

    /**
     * Same from/to/device layout as getHistoryUrl, under the UPI history path.
     */
    public static String getUpiHistoryUrl(String deviceId, String fromDate, String toDate){
        return baseUrl + upiTransHistoryUrlTag + fromDate + "/" + toDate + "/" + deviceId;
    }

    /**
     * Same from/to/device layout as getHistoryUrl, under the withdrawal history path.
     */
    public static String getAepsHistoryUrl(String deviceId, String fromDate, String toDate){
        return baseUrl + aepsHistoryTag + fromDate + "/" + toDate + "/" + deviceId;
    }

    /**
     * Appends the int as a path segment, as getBanksUrl does.
     */
    public static String getPaymentTypeUrl(int transType){
        return baseUrl + paymentTypeTag + transType;
    }

    public static String getDeviceRegUrl(){
        return baseUrl + devRegUrlTag;
    }

    public static String getAepsTransactionUrl(){
        return baseUrl + aepsTransUrlTag;
    }

    public static String getStatusCheckUrl(){
        return baseUrl + statusCheckUrlTag;
    }

    public static String getRefundUrl(){
        return baseUrl + refundUrlTag;
    }

    public static String getQrPayServiceUrl(){
        return baseUrl + qrPayServiceTag;
    }

}
