/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * PaymentContext: what is to be paid (amount, currency, EMV transaction type, requested tags) and,
 * once the payment runs, its state.
 */
package com.youTransactor.uCube.payment;

import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

public class PaymentContext {
    private double amount;
    private Currency currency;
    private int transactionType;
    private List<String> preferredLanguageList;
    private Date transactionDate;
    private ResourceBundle msgBundle;
    private int[] requestedSecuredTagList;
    private int[] requestedPlainTagList;
    private boolean forceOnlinePIN;
    private volatile PaymentState paymentStatus;

    /**
     * The amount as text, e.g. "100" or "99.50"; text that is not a number gives 0.
     */
    public void setAmount(String amount) {
        try {
            this.amount = Double.parseDouble(amount);
        } catch (NumberFormatException | NullPointerException e) {
            this.amount = 0;
        }
    }

    public double getAmount() {
        return amount;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setPreferredLanguageList(List<String> preferredLanguageList) {
        this.preferredLanguageList = preferredLanguageList;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setMsgBundle(ResourceBundle msgBundle) {
        this.msgBundle = msgBundle;
    }

    public void setRequestedSecuredTagList(int[] requestedSecuredTagList) {
        this.requestedSecuredTagList = requestedSecuredTagList;
    }

    public void setRequestedPlainTagList(int[] requestedPlainTagList) {
        this.requestedPlainTagList = requestedPlainTagList;
    }

    public void setForceOnlinePIN(boolean forceOnlinePIN) {
        this.forceOnlinePIN = forceOnlinePIN;
    }

    public PaymentState getPaymentStatus() {
        return paymentStatus;
    }

    void setPaymentStatus(PaymentState paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
