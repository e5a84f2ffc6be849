/*
 * Maps the same top-level JSON keys as Received (status, msg, error, balance, received_list) into
 * fields read through getters, with list entries of type ReceivedList that add a type field.
 * Status is a boxed Integer here, so a missing key leaves null, and unboxing it into an int throws
 * NullPointerException. Gson binds each field through its @SerializedName key, so the order of
 * declarations has no effect on parsing.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecevidBankit implements Serializable {

    /**
     * Compare with equals or check for null first; == on two Integer objects compares references
     * for values outside the small cached range of -128 to 127.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("received_list")
    @Expose
    private List<ReceivedList> receivedList = null;

    public String getBalance() {
        return balance;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<ReceivedList> getReceivedList() {
        return receivedList;
    }

    public Integer getStatus() {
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

    public void setReceivedList(List<ReceivedList> receivedList) {
        this.receivedList = receivedList;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Non-static inner class, so every entry keeps a reference to its enclosing RecevidBankit;
     * Java serialization of an entry writes that outer object too, which works because it is
     * Serializable.
     */
    public class ReceivedList implements Serializable {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("sender_mobile")
        @Expose
        private String senderMobile;
        @SerializedName("sender_name")
        @Expose
        private String senderName;
        @SerializedName("received_status")
        @Expose
        private String receivedStatus;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("received_date")
        @Expose
        private String receivedDate;
        @SerializedName("transaction_id")
        @Expose
        private String transactionId;
        /**
         * Text as sent under the type key; no set of allowed values is checked here.
         */
        @SerializedName("type")
        @Expose
        private String type;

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

        public String getType() {
            return type;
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

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Same fixed label as Received.Item, so toString output can't tell the two entry types
            // apart.
            return "Received List Item";
        }

    }

    @Override
    public String toString() {
        return "Received";
    }

}
