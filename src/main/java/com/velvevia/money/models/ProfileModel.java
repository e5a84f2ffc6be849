/*
 * A plain mutable holder of seven string fields, filled one by one through setters and read
 * through getters. Nothing is validated, so any field may be null, and the wallet balance stays
 * text rather than a number.
 */
package com.velvevia.money.models;

/**
 * The signed-in user's session profile as kept in the local database by DBHandler (not the
 * server reply, which is Profile).
 */
public class ProfileModel {
    private String userName;
    /**
     * Stays null when DBHandler.getAllData finds no stored row, so callers must check it before
     * use.
     */
    private String token;
    private String userType;
    private String userId;
    private String mobile;
    /**
     * Kept as a string to match the TEXT column. Code that parses it as a number must handle null
     * and non-numeric values.
     */
    private String walletBalance;
    /**
     * The underscored name matches the DBHandler column and the getMobile_session_key and
     * setMobile_session_key accessors.
     */
    private String mobile_session_key;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    public String getMobile_session_key() {
        return mobile_session_key;
    }

    public void setMobile_session_key(String mobile_session_key) {
        this.mobile_session_key = mobile_session_key;
    }
}
