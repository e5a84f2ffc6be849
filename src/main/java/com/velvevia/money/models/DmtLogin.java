/*
 * Maps a response with error, msg and status at the top level and an item holding an account, two
 * balance strings and an info block of customer details. Info and Item are non-static inner
 * classes, so building one with new requires an enclosing DmtLogin. Only getters and setters are
 * given.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmtLogin implements Serializable {

    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("item")
    @Expose
    private Item item;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * An Integer, not a long, so an absent status stays null. Comparing it as in getStatus() == 1
     * unboxes it and throws NullPointerException in that case.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    public String getError() {
        return error;
    }

    public Item getItem() {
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

    public void setItem(Item item) {
        this.item = item;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public class Info implements Serializable{
        @SerializedName("customerId")
        @Expose
        private String customerId;
        /**
         * Kept as raw text, with no date parsing or format check.
         */
        @SerializedName("dateOfBirth")
        @Expose
        private String dateOfBirth;
        /**
         * An Integer here, while kycstatus in Dmt's Remitter is a String. It is null when absent.
         */
        @SerializedName("kycstatus")
        @Expose
        private Integer kycstatus;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * An Integer, so a JSON value with a fraction, such as 10.5, cannot be read into it. The
         * String balance fields in Item accept any value.
         */
        @SerializedName("walletbal")
        @Expose
        private Integer walletbal;

        public String getCustomerId() {
            return customerId;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public Integer getKycstatus() {
            return kycstatus;
        }

        public String getName() {
            return name;
        }

        public Integer getWalletbal() {
            return walletbal;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        public void setKycstatus(Integer kycstatus) {
            this.kycstatus = kycstatus;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setWalletbal(Integer walletbal) {
            this.walletbal = walletbal;
        }
    }

    /**
     * Holds walletBalance and walletRemainingBal as Strings, separate from Info's Integer
     * walletbal. Nothing here relates the three values.
     */
    public class Item implements Serializable {

        @SerializedName("account")
        @Expose
        private String account;
        /**
         * Null when the info key is absent, so check it before reading customer fields.
         */
        @SerializedName("info")
        @Expose
        private Info info;
        @SerializedName("wallet_balance")
        @Expose
        private String walletBalance;
        @SerializedName("wallet_remaining_bal")
        @Expose
        private String walletRemainingBal;

        public String getAccount() {
            return account;
        }

        public Info getInfo() {
            return info;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public String getWalletRemainingBal() {
            return walletRemainingBal;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public void setWalletBalance(String walletBalance) {
            this.walletBalance = walletBalance;
        }

        public void setWalletRemainingBal(String walletRemainingBal) {
            this.walletRemainingBal = walletRemainingBal;
        }
    }

}
