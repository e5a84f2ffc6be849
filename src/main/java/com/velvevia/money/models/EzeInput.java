/*
 * Plain mutable holder for a payment request's inputs: order id, amounts, payer contact details,
 * and mode-specific values such as cheque or UPI fields. It has no Gson annotations and does not
 * implement Serializable, unlike the response models beside it, so Java serialization of it fails
 * as written. Every field starts as null except intMode, which starts at 0.
 */
package com.velvevia.money.models;

public class EzeInput {

    private String orderId;
    /**
     * Amounts are kept as Strings with no parsing or range check, so the text passes through
     * exactly as it was set.
     */
    private String amount;
    private String cashBackAmount;
    private String bankName;
    /**
     * mode and intMode are separate fields, and setting one never updates the other, so callers
     * must keep the two consistent themselves.
     */
    private String mode;
    private String chequeNumber;
    private String customerName;
    private String emailId;
    private String mobileNumber;
    private String bankCode;
    private String upiId;
    private String chequeDate;
    private int intMode;

    public String getAmount() {
        return amount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * This accessor pair is named cashback but reads and writes the cashBackAmount field.
     */
    public String getCashback() {
        return cashBackAmount;
    }

    public String getChequeDate() {
        return chequeDate;
    }

    public String getChequeNumber() {
        return chequeNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getEmailId() {
        return emailId;
    }

    public int getIntMode() {
        return intMode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getMode() {
        return mode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUpiId() {
        return upiId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCashback(String cashback) {
        this.cashBackAmount = cashback;
    }

    public void setChequeDate(String chequeDate) {
        this.chequeDate = chequeDate;
    }

    public void setChequeNumber(String chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setIntMode(int intMode) {
        this.intMode = intMode;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUpiId(String upiId) {
        this.upiId = upiId;
    }

}
