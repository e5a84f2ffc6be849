/*
 * Models a transfer history response: a status and message, then under "item" a list of transfer
 * records. Each record holds the beneficiary's name, account, IFSC and code, the charged and
 * surcharged amounts, the wallet balance, operator and top-up ids, date, flag, mode and its own
 * status. Gson fills every annotated field; callers walk getItem() and read the string values. The
 * top-level status and the per-record status are separate fields with different types.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DMTHistoryBankit implements Serializable {

    /**
     * Primitive long, so a missing "status" key leaves 0 rather than null, and 0 cannot be told
     * apart from a response that really sent 0.
     */
    @SerializedName("status")
    @Expose
    private long status;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null when the response has no "item" key, so a caller looping over getItem() must check for
     * null first.
     */
    @SerializedName("item")
    @Expose
    private List<Item> item = null;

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
     * Inner class tied to an enclosing DMTHistoryBankit, one instance per transfer record, with
     * every value kept as the string received.
     */
    public class Item implements Serializable {

        @SerializedName("bene_name")
        @Expose
        private String beneName;
        @SerializedName("bene_ac")
        @Expose
        private String beneAc;
        @SerializedName("ifsc_code")
        @Expose
        private String ifscCode;
        @SerializedName("opr_id")
        @Expose
        private String oprId;
        /**
         * amount, charged_amount, sur_charge and wallet_balance are all strings, and nothing here
         * relates them, so a caller needing totals must parse each first; for example "100" and
         * "5" give 105 only after conversion.
         */
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("charged_amount")
        @Expose
        private String chargedAmount;
        @SerializedName("wallet_balance")
        @Expose
        private String walletBalance;
        @SerializedName("sur_charge")
        @Expose
        private String surCharge;
        /**
         * Shares the JSON key "status" with the outer object, but at this level it is a per-record
         * string and has no link to the outer long.
         */
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Stored unparsed as text, so any ordering by date must parse it first, since string order
         * need not match time order.
         */
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("flag")
        @Expose
        private String flag;
        @SerializedName("bene_code")
        @Expose
        private String beneCode;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("topup_trid")
        @Expose
        private String topupTrid;
        @SerializedName("trans_mode")
        @Expose
        private String transMode;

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
