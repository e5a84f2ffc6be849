/*
 * Mutable holder for the values of a cash withdrawal: the same card, merchant, device, location,
 * type, timestamp, mobile, language and capture fields as the balance inquiry model, plus a
 * transaction amount. Every getter returns its field as stored and every setter overwrites it with
 * no check, so nothing here validates the amount, ids or coordinates.
 */
package com.selbetix.fingpay.data;

public class CashWithdrawalDataModel {

    /**
     * Null until setCardnumberORUID is called.
     */
    private P2CardnumberORUID cardnumberORUID;
    private String merchantTransactionId;
    /**
     * Spelled marchantId here and in its getter and setter; defaults to 0 until set.
     */
    private int marchantId;
    private int retryFlag;
    private String requestRemarks;
    private String deviceTransactionId;
    /**
     * Latitude and longitude default to 0.0, which cannot be told apart from a real zero
     * coordinate.
     */
    private double latitude;
    private double longitude;
    private String paymentType;
    private String transactionType;
    private String timestamp;
    private String mobileNumber;
    private String languageCode;
    /**
     * A binary double, so an amount such as 0.1 is held only approximately; it defaults to 0.0
     * when never set.
     */
    private double transactionAmount;
    /**
     * Null until setCaptureResponse is called.
     */
    private CaptureResponse captureResponse;

    /**
     * Leaves object fields null and numeric fields zero; callers fill the model through the
     * setters.
     */
    public CashWithdrawalDataModel() {

    }

    public CaptureResponse getCaptureResponse() {
        return this.captureResponse;
    }

    public P2CardnumberORUID getCardnumberORUID() {
        return this.cardnumberORUID;
    }

    public String getDeviceTransactionId() {
        return this.deviceTransactionId;
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public int getMarchantId() {
        return this.marchantId;
    }

    public String getMerchantTransactionId() {
        return this.merchantTransactionId;
    }

    public String getMobileNumber() {
        return this.mobileNumber;
    }

    public String getPaymentType() {
        return this.paymentType;
    }

    public String getRequestRemarks() {
        return this.requestRemarks;
    }

    public int getRetryFlag() {
        return this.retryFlag;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public double getTransactionAmount() {
        return this.transactionAmount;
    }

    public String getTransactionType() {
        return this.transactionType;
    }

    public void setCaptureResponse(CaptureResponse captureResponse) {
        this.captureResponse = captureResponse;
    }

    public void setCardnumberORUID(P2CardnumberORUID cardnumberORUID) {
        this.cardnumberORUID = cardnumberORUID;
    }

    public void setDeviceTransactionId(String deviceTransactionId) {
        this.deviceTransactionId = deviceTransactionId;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMarchantId(int marchantId) {
        this.marchantId = marchantId;
    }

    public void setMerchantTransactionId(String merchantTransactionId) {
        this.merchantTransactionId = merchantTransactionId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setRequestRemarks(String requestRemarks) {
        this.requestRemarks = requestRemarks;
    }

    public void setRetryFlag(int retryFlag) {
        this.retryFlag = retryFlag;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Accepts any double, including negative values or NaN.
     */
    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
