/*
 * Mutable holder for one transaction's type, amount, status, bank RRN, terminal id, request time
 * and balance. It declares no constructor, so the default one leaves strings null and both amounts
 * 0.0 until the setters run.
 */
package com.selbetix.fingpay.data;

public class TransactionPrintModel {

    private String transactionType;
    /**
     * Defaults to 0.0, so an unset amount looks the same as a zero one.
     */
    private double transactionAmount;
    private String transactionStatus;
    private String bankRRN;
    private String terminalId;
    /**
     * Kept as a String exactly as set; no format is enforced here.
     */
    private String requestTransactionTime;
    /**
     * Defaults to 0.0, so an unset balance reads as a zero balance.
     */
    private double balanceAmount;

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public String getBankRRN() {
        return bankRRN;
    }

    public String getRequestTransactionTime() {
        return requestTransactionTime;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setBalanceAmount(double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setBankRRN(String bankRRN) {
        this.bankRRN = bankRRN;
    }

    public void setRequestTransactionTime(String requestTransactionTime) {
        this.requestTransactionTime = requestTransactionTime;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
