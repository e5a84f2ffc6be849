/*
 * Gson-mapped list response with ERROR_CODE, MESSAGE and a DATA array of transaction rows. Each
 * row carries its id, user id, outlet id, transaction id, agent id, type, amount, status and
 * creation date as strings. Each row also has an isChecked flag that no @SerializedName names.
 * setChecked changes it, and isChecked and toString report it, so a row can be marked and unmarked
 * after parsing without touching its parsed fields.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Aeps implements Serializable {
    /**
     * Boxed, so a missing code is null, and unboxing it without a check throws.
     */
    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    @SerializedName("DATA")
    @Expose
    private List<DATum> dATA = null;

    public List<DATum> getDATA() {
        return dATA;
    }

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public void setDATA(List<DATum> dATA) {
        this.dATA = dATA;
    }

    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }


    /**
     * Static nested and Serializable, so rows can be built without an outer instance, and an Aeps
     * with all its rows can go through Java serialization.
     */
    public static class DATum implements Serializable{

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("outletid")
        @Expose
        private String outletid;
        @SerializedName("transaction_id")
        @Expose
        private String transactionId;
        @SerializedName("agent_trid")
        @Expose
        private String agentTrid;
        @SerializedName("txntype")
        @Expose
        private String txntype;
        /**
         * The amount is text, so arithmetic needs explicit parsing, and parsing fails on
         * non-numeric content.
         */
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * The creation date stays as unparsed text.
         */
        @SerializedName("date_created")
        @Expose
        private String dateCreated;

        /**
         * Starts false on every new row, so all rows begin unmarked until setChecked is called.
         */
        private boolean isChecked = false;

        public String getAgentTrid() {
            return agentTrid;
        }

        public String getAmount() {
            return amount;
        }

        public String getDateCreated() {
            return dateCreated;
        }

        public String getId() {
            return id;
        }

        public String getOutletid() {
            return outletid;
        }

        public String getStatus() {
            return status;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getTxntype() {
            return txntype;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Follows the boolean getter naming, isChecked, for the flag that setChecked writes.
         */
        public boolean isChecked() {
            return isChecked;
        }

        public void setAgentTrid(String agentTrid) {
            this.agentTrid = agentTrid;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setDateCreated(String dateCreated) {
            this.dateCreated = dateCreated;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOutletid(String outletid) {
            this.outletid = outletid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setTxntype(String txntype) {
            this.txntype = txntype;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Lists every field in declaration order, including the flag, and prints null fields as
         * the word null. For example, a row with id 7 and amount 100 prints as DATum{id='7', ...,
         * amount='100', ..., isChecked=false}.
         */
        @Override
        public String toString() {
            return "DATum{" +
                    "id='" + id + '\'' +
                    ", userId='" + userId + '\'' +
                    ", outletid='" + outletid + '\'' +
                    ", transactionId='" + transactionId + '\'' +
                    ", agentTrid='" + agentTrid + '\'' +
                    ", txntype='" + txntype + '\'' +
                    ", amount='" + amount + '\'' +
                    ", status='" + status + '\'' +
                    ", dateCreated='" + dateCreated + '\'' +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }
}
