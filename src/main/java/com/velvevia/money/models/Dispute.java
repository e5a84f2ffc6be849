/*
 * Carries a list of dispute records from a response with status, msg and item keys. Each record
 * holds a transaction id, status, message, dispute id and creation time, all as strings. Besides
 * plain setters, both levels offer with... methods that set a field and return the same object, so
 * values can be chained in one expression. Fixed serialVersionUID values keep Java serialization
 * of both classes compatible when their fields change.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Dispute implements Serializable {

    /**
     * Declared explicitly so serialized forms stay readable across edits to the class; changing it
     * makes previously serialized Dispute objects fail to deserialize with InvalidClassException.
     */
    private final static long serialVersionUID = 5877079777346770948L;
    /**
     * A long, so a missing key leaves 0 rather than null.
     */
    @SerializedName("status")
    @Expose
    private long status;
    @SerializedName("msg")
    @Expose
    private String msg;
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
     * Returns a fixed label and leaves out every field, so logging a Dispute shows none of its
     * data.
     */
    @Override
    public String toString() {
        return "Dispute";
    }

    /**
     * Mutates this instance rather than copying; dispute.withStatus(1).withMsg("ok") changes and
     * returns the same object at each step.
     */
    public Dispute withItem(List<Item> item) {
        this.item = item;
        return this;
    }

    public Dispute withMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Dispute withStatus(long status) {
        this.status = status;
        return this;
    }

    /**
     * Inner class, so each instance keeps a reference to its enclosing Dispute, and Java
     * serialization writes that Dispute along with it.
     */
    public class Item implements Serializable {

        private final static long serialVersionUID = -6537564359979843216L;
        @SerializedName("transaction_id")
        @Expose
        private String transactionId;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("dispute_id")
        @Expose
        private String disputeId;
        @SerializedName("dispute_created")
        @Expose
        private String disputeCreated;

        public String getDisputeCreated() {
            return disputeCreated;
        }

        public String getDisputeId() {
            return disputeId;
        }

        public String getMessage() {
            return message;
        }

        public String getStatus() {
            return status;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setDisputeCreated(String disputeCreated) {
            this.disputeCreated = disputeCreated;
        }

        public void setDisputeId(String disputeId) {
            this.disputeId = disputeId;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        /**
         * Like the outer toString, a fixed label with no field values.
         */
        @Override
        public String toString() {
            return "Dispute Item";
        }

        public Item withDisputeCreated(String disputeCreated) {
            this.disputeCreated = disputeCreated;
            return this;
        }

        public Item withDisputeId(String disputeId) {
            this.disputeId = disputeId;
            return this;
        }

        public Item withMessage(String message) {
            this.message = message;
            return this;
        }

        public Item withStatus(String status) {
            this.status = status;
            return this;
        }

        public Item withTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

    }

}
