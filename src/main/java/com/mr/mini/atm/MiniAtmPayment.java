/*
 * Carries one transaction's inputs from the caller into MiniAtmActivity, which reads it from the
 * intent as a Serializable. It also holds the working state the activity adds during the flow:
 * reader list, payment context, payment service, display message, swipe type and tag list. The
 * amount is kept as a string, and getTxnAmount and setTxnAmount convert it to and from a double.
 * getRequestCode derives the server request code from the transaction type instead of storing it.
 */
package com.mr.mini.atm;

import com.youTransactor.uCube.payment.CardReaderType;
import com.youTransactor.uCube.payment.PaymentContext;
import com.youTransactor.uCube.payment.PaymentService;

import java.io.Serializable;
import java.util.List;
import java.util.ResourceBundle;

public class MiniAtmPayment implements Serializable {
    /**
     * Static, so it is left out of the serialized form sent through the intent; getResourceBundle
     * returns whatever was last set in this process.
     */
    private static ResourceBundle resourceBundle;

    /**
     * Defaults to empty and is sent as rt_id by setSdkResult.
     */
    private String optionalString = "";
    private String strTxnAmount;
    private TransactionType txnType;
    private String userName;
    private String userPassword;
    private String userMId;
    private String userTId;

    /**
     * The authorisation server: the system property "microatm.url" when set (e.g. a test server),
     * otherwise the code's own URL.
     */
    public static String getServerUrl() {
        return System.getProperty("microatm.url", "https://merchant.sample-server.example/SampleAppController/");
    }

    /**
     * Tip and remark default to "0" and empty, so the request params get a value even when the
     * caller sets none.
     */
    private String tipAmount = "0";

    private String remark = "";

    private List<byte[]> tagList;
    private List<CardReaderType> readerList;
    private PaymentContext paymentContext;
    private PaymentService paymentService;
    /**
     * Shown when the swipe type selects both readers, since startCardTransaction only overwrites
     * it for swipe-only or chip-only attempts.
     */
    private String displayMsg = "SWIPE/INSERT";

    // For mPOS SDK
    private String macAddress;
    private String deviceImei;
    private String deviceImsi;
    // "1" swipe only, "2" chip only, anything else both readers
    private String swipeType = "0";

    /**
     * Default company id put into the request params.
     */
    private String refCompany = "DEMOPAY";

    public String getDeviceImei() {
        return deviceImei;
    }

    public String getDeviceImsi() {
        return deviceImsi;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getOptionalString() {
        return optionalString;
    }

    public PaymentContext getPaymentContext() {
        return paymentContext;
    }

    public PaymentService getPaymentService() {
        return paymentService;
    }

    public List<CardReaderType> getReaderList() {
        return readerList;
    }

    public String getRefCompany() {
        return refCompany;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * WITHDRAWAL gives "sdkwithdraw" and INQUIRY gives "sdkenquiry"; a null or any other type
     * gives "", which initFromIntent rejects.
     */
    public String getRequestCode() {
        if(getTxnType() == null) return "";
        if(getTxnType() == TransactionType.WITHDRAWAL) return "sdkwithdraw";
        else if(getTxnType() == TransactionType.INQUIRY) return "sdkenquiry";
        else return "";
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public String getStrTxnAmount() {
        return strTxnAmount;
    }

    public String getSwipeType() {
        return swipeType;
    }

    public List<byte[]> getTagList() {
        return tagList;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    /**
     * Parses the string amount: "250" gives 250.0, and any string MkUtil.isValidAmount rejects
     * gives 0.0 rather than an exception.
     */
    public Double getTxnAmount() {
        if (MkUtil.isValidAmount(strTxnAmount))
            return Double.parseDouble(strTxnAmount);
        else
            return 0.0;
    }

    public TransactionType getTxnType() {
        return txnType;
    }

    public String getUserMId() {
        return userMId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserTId() {
        return userTId;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public void setDeviceImsi(String deviceImsi) {
        this.deviceImsi = deviceImsi;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setOptionalString(String optionalString) {
        this.optionalString = optionalString;
    }

    public void setPaymentContext(PaymentContext paymentContext) {
        this.paymentContext = paymentContext;
    }

    public void setPaymentService(PaymentService paymentService) {
        this.paymentService = paymentService;
    }

    public void setReaderList(List<CardReaderType> readerList) {
        this.readerList = readerList;
    }

    public void setRefCompany(String refCompany) {
        this.refCompany = refCompany;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Instance setter writing the static field, so it changes the bundle for every MiniAtmPayment.
     */
    public void setResourceBundle(ResourceBundle resourceBundle) {
        MiniAtmPayment.resourceBundle = resourceBundle;
    }

    public void setStrTxnAmount(String strTxnAmount) {
        this.strTxnAmount = strTxnAmount;
    }

    public void setSwipeType(String swipeType) {
        this.swipeType = swipeType;
    }

    public void setTagList(List<byte[]> tagList) {
        this.tagList = tagList;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    /**
     * Stores the double as text: 300 becomes "300.0", which getTxnAmount parses back to 300.0.
     */
    public void setTxnAmount(double txnAmount) {
        this.strTxnAmount = String.valueOf(txnAmount);
    }

    public void setTxnType(TransactionType txnType) {
        this.txnType = txnType;
    }

    public void setUserMId(String userMId) {
        this.userMId = userMId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserTId(String userTId) {
        this.userTId = userTId;
    }
}
