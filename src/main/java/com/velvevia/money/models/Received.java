/*
 * Holds a parsed response carrying an account balance, error and message text, a numeric status
 * and a list of received-payment entries, each entry an Item made only of string fields. Gson
 * fills every field by matching its @SerializedName key in the JSON, and callers read values
 * through the getters. Setters and the chainable with* methods let code build or change an
 * instance by hand. Every value but status is a String or a List, so a key missing from the JSON
 * leaves null, while the primitive status stays 0.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Received implements Serializable {

    /**
     * Kept as text exactly as received; a caller doing arithmetic must parse it and handle null or
     * non-numeric input itself.
     */
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("received_list")
    @Expose
    private List<Item> receivedList = null;
    @SerializedName("status")
    @Expose
    private long status;

    public String getBalance() {
        return balance;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object.
     */
    public List<Item> getReceivedList() {
        return receivedList;
    }

    public long getStatus() {
        return status;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReceivedList(List<Item> receivedList) {
        this.receivedList = receivedList;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /**
     * Non-static inner class: each Item holds a reference to an enclosing Received, so creating
     * one outside needs received.new Item(), and Java serialization of an Item also writes that
     * enclosing object.
     */
    public class Item implements Serializable {
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("received_date")
        @Expose
        private String receivedDate;
        @SerializedName("received_status")
        @Expose
        private String receivedStatus;
        @SerializedName("sender_mobile")
        @Expose
        private String senderMobile;
        @SerializedName("sender_name")
        @Expose
        private String senderName;
        @SerializedName("transaction_id")
        @Expose
        private String transactionId;

        public String getAmount() {
            return amount;
        }

        public String getId() {
            return id;
        }

        public String getReceivedDate() {
            return receivedDate;
        }

        public String getReceivedStatus() {
            return receivedStatus;
        }

        public String getSenderMobile() {
            return senderMobile;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setReceivedDate(String receivedDate) {
            this.receivedDate = receivedDate;
        }

        public void setReceivedStatus(String receivedStatus) {
            this.receivedStatus = receivedStatus;
        }

        public void setSenderMobile(String senderMobile) {
            this.senderMobile = senderMobile;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        @Override
        public String toString() {
            // A fixed label that ignores field values, so logging an entry shows none of its data.
            return "Received List Item";
        }

        public Item withAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Item withId(String id) {
            this.id = id;
            return this;
        }

        public Item withReceivedDate(String receivedDate) {
            this.receivedDate = receivedDate;
            return this;
        }

        public Item withReceivedStatus(String receivedStatus) {
            this.receivedStatus = receivedStatus;
            return this;
        }

        public Item withSenderMobile(String senderMobile) {
            this.senderMobile = senderMobile;
            return this;
        }

        public Item withSenderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public Item withTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }


    }

    @Override
    public String toString() {
        return "Received";
    }

    /**
     * Each with* method sets one field and returns this, so calls chain, e.g. new
     * Received().withStatus(1).withMsg(text).
     */
    public Received withBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public Received withError(String error) {
        this.error = error;
        return this;
    }

    public Received withMsg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list show through
     * getReceivedList.
     */
    public Received withReceivedList(List<Item> receivedList) {
        this.receivedList = receivedList;
        return this;
    }

    public Received withStatus(long status) {
        this.status = status;
        return this;
    }

}
