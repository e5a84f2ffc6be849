/*
 * Gson target for a profile response: an error code, a message and, under DATA, one DATA record
 * with identity, contact, address, document and balance details. The record field is named details
 * but binds to the DATA key through @SerializedName; getDATA and setDATA are only accessors and
 * Gson does not call them. Both classes implement Serializable, so the profile can be written out
 * as one object graph.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Profile implements Serializable {

    /**
     * Null when the DATA key is missing or null, so check it before reading any detail.
     */
    @SerializedName("DATA")
    @Expose
    private DATA details;
    /**
     * Boxed Integer: null if ERROR_CODE is absent, and unboxing that null throws
     * NullPointerException.
     */
    @SerializedName("ERROR_CODE")
    @Expose
    private Integer errorCode;
    @SerializedName("MESSAGE")
    @Expose
    private String message;

    public DATA getDATA() {
        return details;
    }

    public Integer getERRORCODE() {
        return errorCode;
    }

    public String getMESSAGE() {
        return message;
    }

    public void setDATA(DATA details) {
        this.details = details;
    }

    public void setERRORCODE(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setMESSAGE(String message) {
        this.message = message;
    }

    /**
     * Every field is a String, including aeps_balance and wallet_balance. Balances therefore
     * arrive as the server's text and need parsing before any arithmetic; a value like "0.10"
     * stays exact as a BigDecimal but not as a double.
     */
    public static class DATA implements Serializable {

        /**
         * aadhar_file and pan_file hold whatever string the server sends; no path or URL handling
         * happens here.
         */
        @SerializedName("aadhar_file")
        @Expose
        private String aadharFile;
        @SerializedName("aadhar_no")
        @Expose
        private String aadharNo;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("aeps_balance")
        @Expose
        private String aepsBalance;
        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("cname")
        @Expose
        private String cname;
        /**
         * creator_id and package_id arrive as Strings even when they hold digits, so compare them
         * with equals, not ==.
         */
        @SerializedName("creator_id")
        @Expose
        private String creatorId;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("package_id")
        @Expose
        private String packageId;
        @SerializedName("pan_file")
        @Expose
        private String panFile;
        @SerializedName("pan_no")
        @Expose
        private String panNo;
        /**
         * pin is a String, so leading zeros are kept exactly as sent, which an int field would
         * drop.
         */
        @SerializedName("pin")
        @Expose
        private String pin;
        @SerializedName("state")
        @Expose
        private String state;
        @SerializedName("user")
        @Expose
        private String user;
        @SerializedName("wallet_balance")
        @Expose
        private String walletBalance;

        public String getAadharFile() {
            return aadharFile;
        }

        public String getAadharNo() {
            return aadharNo;
        }

        public String getAddress() {
            return address;
        }

        public String getAepsBalance() {
            return aepsBalance;
        }

        public String getCity() {
            return city;
        }

        public String getCname() {
            return cname;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getPackageId() {
            return packageId;
        }

        public String getPanFile() {
            return panFile;
        }

        public String getPanNo() {
            return panNo;
        }

        public String getPin() {
            return pin;
        }

        public String getState() {
            return state;
        }

        public String getUser() {
            return user;
        }

        /**
         * Returns the raw text, or null when the key is absent, so parse it only after a null
         * check.
         */
        public String getWalletBalance() {
            return walletBalance;
        }

        public void setAadharFile(String aadharFile) {
            this.aadharFile = aadharFile;
        }

        public void setAadharNo(String aadharNo) {
            this.aadharNo = aadharNo;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAepsBalance(String aepsBalance) {
            this.aepsBalance = aepsBalance;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public void setPanFile(String panFile) {
            this.panFile = panFile;
        }

        public void setPanNo(String panNo) {
            this.panNo = panNo;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setWalletBalance(String walletBalance) {
            this.walletBalance = walletBalance;
        }

    }

}
