/*
 * Maps a response whose item key holds a list of records, one per transfer. Each record is a flat
 * set of string fields covering the amount, the charges, beneficiary details, date, status, mode
 * and balance. The list lives in the outer object and each entry is an inner Item, so a hand-built
 * entry needs an enclosing DmtHistory. Only plain getters and setters are given, with no chaining
 * methods.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DmtHistory implements Serializable {

    /**
     * Starts as null and stays null when item is absent, while an empty JSON array gives an empty
     * list. Check for both before showing records.
     */
    @SerializedName("item")
    @Expose
    private List<Item> item = null;
    /**
     * Typed as String, unlike the Object msg in Dmt. A msg sent as a JSON object or array makes
     * Gson fail instead of yielding a map.
     */
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * A primitive, so an absent status reads as 0.
     */
    @SerializedName("status")
    @Expose
    private long status;

    public List<Item> getItem() {
        return item;
    }

    public String getMsg() {
        return msg;
    }

    public long getStatus() {
        return status;
    }

    public void setItem(List<Item> item) {
        this.item = item;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /**
     * Every field is a String, including amount, chargedAmount, surCharge and walletBalance. A
     * JSON number sent for one of them is kept as its text, so totals or comparisons need parsing
     * first.
     */
    public class Item implements Serializable{

        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("bene_ac")
        @Expose
        private String beneAc;
        @SerializedName("bene_code")
        @Expose
        private String beneCode;
        @SerializedName("bene_name")
        @Expose
        private String beneName;
        @SerializedName("charged_amount")
        @Expose
        private String chargedAmount;
        /**
         * Kept as raw text with no date parsing. Sorting records by this value sorts them
         * character by character, not by time.
         */
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("flag")
        @Expose
        private String flag;
        @SerializedName("ifsc_code")
        @Expose
        private String ifscCode;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("opr_id")
        @Expose
        private String oprId;
        /**
         * A String here, unlike the long status of the outer object. Compare it as text.
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("sur_charge")
        @Expose
        private String surCharge;
        @SerializedName("topup_trid")
        @Expose
        private String topupTrid;
        @SerializedName("trans_mode")
        @Expose
        private String transMode;
        @SerializedName("wallet_balance")
        @Expose
        private String walletBalance;

        public String getAmount() {
            return amount;
        }

        public String getBeneAc() {
            return beneAc;
        }

        public String getBeneCode() {
            return beneCode;
        }

        public String getBeneName() {
            return beneName;
        }

        public String getChargedAmount() {
            return chargedAmount;
        }

        public String getDate() {
            return date;
        }

        public String getFlag() {
            return flag;
        }

        public String getIfscCode() {
            return ifscCode;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOprId() {
            return oprId;
        }

        public String getStatus() {
            return status;
        }

        public String getSurCharge() {
            return surCharge;
        }

        public String getTopupTrid() {
            return topupTrid;
        }

        public String getTransMode() {
            return transMode;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        /**
         * Like every setter in this class, this stores the value without validation;
         * setAmount("abc") is kept as given.
         */
        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBeneAc(String beneAc) {
            this.beneAc = beneAc;
        }

        public void setBeneCode(String beneCode) {
            this.beneCode = beneCode;
        }

        public void setBeneName(String beneName) {
            this.beneName = beneName;
        }

        public void setChargedAmount(String chargedAmount) {
            this.chargedAmount = chargedAmount;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setIfscCode(String ifscCode) {
            this.ifscCode = ifscCode;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setOprId(String oprId) {
            this.oprId = oprId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSurCharge(String surCharge) {
            this.surCharge = surCharge;
        }

        public void setTopupTrid(String topupTrid) {
            this.topupTrid = topupTrid;
        }

        public void setTransMode(String transMode) {
            this.transMode = transMode;
        }

        public void setWalletBalance(String walletBalance) {
            this.walletBalance = walletBalance;
        }
    }

}
