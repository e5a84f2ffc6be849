/*
 * Gson model of a single transaction result, filled from the JSON keys named in SerializedName.
 * Those keys must match the reply's spelling exactly, such as bankrefrenceNo. @Expose has an
 * effect only when the Gson instance excludes fields that lack it.
 */
package com.pelbevik.aepslib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("service")
    @Expose
    private String service;
    /**
     * Typed Object so Gson accepts whatever JSON type arrives: a string stays a String, a number
     * becomes a Double, and null stays null. Callers must check the type before using it.
     */
    @SerializedName("bankrefrenceNo")
    @Expose
    private Object bankrefrenceNo;
    @SerializedName("bankName")
    @Expose
    private String bankName;
    /**
     * Like bankrefrenceNo, its runtime type follows the JSON value.
     */
    @SerializedName("stanNo")
    @Expose
    private Object stanNo;
    /**
     * Held as text. Gson also reads a JSON number here in its string form, so 150 arrives as
     * "150".
     */
    @SerializedName("transactionAmount")
    @Expose
    private String transactionAmount;
    @SerializedName("uidNo")
    @Expose
    private String uidNo;
    @SerializedName("transactionId")
    @Expose
    private String transactionId;
    @SerializedName("transactionNO")
    @Expose
    private String transactionNO;
    @SerializedName("status")
    @Expose
    private String status;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public Object getBankrefrenceNo() {
        return bankrefrenceNo;
    }

    public void setBankrefrenceNo(Object bankrefrenceNo) {
        this.bankrefrenceNo = bankrefrenceNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public Object getStanNo() {
        return stanNo;
    }

    public void setStanNo(Object stanNo) {
        this.stanNo = stanNo;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getUidNo() {
        return uidNo;
    }

    public void setUidNo(String uidNo) {
        this.uidNo = uidNo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionNO() {
        return transactionNO;
    }

    public void setTransactionNO(String transactionNO) {
        this.transactionNO = transactionNO;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
