/*
 * Models a response listing beneficiaries: status, message and error at the top, and under "item"
 * a list of recipients, each with its id, name, bank, mobile number, channel and two udf values.
 * Gson fills the annotated fields from JSON. Each Item also carries selectedMode, which has no
 * @SerializedName or @Expose and defaults to IMPS. Callers iterate getItem() and can change
 * selectedMode per recipient with setSelectedMode.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BeneficiaryListBankit implements Serializable {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("error")
    @Expose
    private String error;
    /**
     * Unlike the bank list, "item" here is a JSON array read straight into a list; it stays null
     * when the key is missing, so check before iterating.
     */
    @SerializedName("item")
    @Expose
    private List<Item> item = null;

    public String getError() {
        return error;
    }

    public List<Item> getItem() {
        return item;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setItem(List<Item> item) {
        this.item = item;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public class Item implements Serializable {

        @SerializedName("recipientId")
        @Expose
        private String recipientId;
        @SerializedName("ac_status")
        @Expose
        private String ac_status;
        @SerializedName("recipientName")
        @Expose
        private String recipientName;
        @SerializedName("bankName")
        @Expose
        private String bankName;
        @SerializedName("mobileNo")
        @Expose
        private String mobileNo;
        @SerializedName("channel")
        @Expose
        private String channel;
        @SerializedName("bankCode")
        @Expose
        private String bankCode;
        @SerializedName("udf1")
        @Expose
        private String udf1;
        @SerializedName("udf2")
        @Expose
        private String udf2;
        private String selectedMode = "IMPS";

        public String getAc_status() {
            return ac_status;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        public String getChannel() {
            return channel;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getRecipientId() {
            return recipientId;
        }

        public String getRecipientName() {
            return recipientName;
        }

        /**
         * Falls back to IMPS whenever the field is null, for example after setSelectedMode(null)
         * or when an instance is built without running field initializers, so callers never
         * receive null here.
         */
        public String getSelectedMode() {
            return selectedMode == null ? "IMPS" : selectedMode;
        }

        public String getUdf1() {
            return udf1;
        }

        public String getUdf2() {
            return udf2;
        }

        public void setAc_status(String ac_status) {
            this.ac_status = ac_status;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setRecipientId(String recipientId) {
            this.recipientId = recipientId;
        }

        public void setRecipientName(String recipientName) {
            this.recipientName = recipientName;
        }

        /**
         * Accepts null; the getter then reports IMPS again.
         */
        public void setSelectedMode(String selectedMode) {
            this.selectedMode = selectedMode;
        }

        public void setUdf1(String udf1) {
            this.udf1 = udf1;
        }

        public void setUdf2(String udf2) {
            this.udf2 = udf2;
        }

    }

}
