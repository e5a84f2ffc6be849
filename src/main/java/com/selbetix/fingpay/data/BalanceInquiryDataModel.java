/*
 * Mutable holder for the values of a balance inquiry: card number or UID, merchant and device
 * transaction ids, retry flag, remarks, location, payment and transaction type, timestamp, mobile
 * number, language code and the capture response. Every getter returns its field as stored and
 * every setter overwrites it with no check, so any validation has to happen before or after this
 * object.
 */
package com.selbetix.fingpay.data;

public class BalanceInquiryDataModel {

    /**
     * Null until setCardnumberORUID is called.
     */
    private P2CardnumberORUID cardnumberORUID;
    private String merchantTransactionId;
    /**
     * Spelled marchantId here and in its getter and setter; defaults to 0 until set.
     */
    private int marchantId;
    /**
     * An int that defaults to 0 when never set.
     */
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
    /**
     * Kept as a String; no format is enforced here.
     */
    private String timestamp;
    private String mobileNumber;
    private String languageCode;
    /**
     * Null until setCaptureResponse is called.
     */
    private CaptureResponse captureResponse;

    /**
     * Leaves object fields null and numeric fields zero; callers fill the model through the
     * setters.
     */
    public BalanceInquiryDataModel() {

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

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
