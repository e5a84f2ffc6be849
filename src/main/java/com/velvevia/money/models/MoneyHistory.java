/*
 * Gson target for a transaction list response: an error code, a message and, under the DATA key, a
 * list of DATum rows. The list field is named transactions, while its accessors are getDATA and
 * setDATA. Gson ignores both names and binds the field by its annotation key, so only the key
 * string ties it to the JSON. The outer and nested classes implement Serializable, so the whole
 * parsed result can be serialized as one graph.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MoneyHistory implements Serializable {

    /**
     * Stays null when DATA is absent or null, so check it before looping.
     */
    @SerializedName("DATA")
    @Expose
    private List<DATum> transactions = null;
    /**
     * Boxed, so a missing ERROR_CODE gives null, and unboxing that null throws
     * NullPointerException.
     */
    @SerializedName("ERROR_CODE")
    @Expose
    private Integer errorCode;
    @SerializedName("MESSAGE")
    @Expose
    private String message;

    public List<DATum> getDATA() {
        return transactions;
    }

    public Integer getERRORCODE() {
        return errorCode;
    }

    public String getMESSAGE() {
        return message;
    }

    public void setDATA(List<DATum> transactions) {
        this.transactions = transactions;
    }

    public void setERRORCODE(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setMESSAGE(String message) {
        this.message = message;
    }

    /**
     * One transaction row. Money values such as amount and deducted_amount are Strings, so
     * arithmetic on them needs explicit parsing. Comparing them as strings orders them as text,
     * e.g. "9" sorts after "10".
     */
    public static class DATum implements Serializable {

        @SerializedName("agent_trid")
        @Expose
        private String agentTrid;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("bene_ac")
        @Expose
        private String beneAc;
        /**
         * Typed as Object, so Gson picks the Java type from the JSON value. A null stays null, a
         * string becomes String, a number becomes Double, an object becomes a map and an array
         * becomes a list. Callers must check the runtime type before casting.
         */
        @SerializedName("bene_code")
        @Expose
        private Object beneCode;
        @SerializedName("bene_name")
        @Expose
        private String beneName;
        @SerializedName("date_created")
        @Expose
        private String dateCreated;
        @SerializedName("deducted_amount")
        @Expose
        private String deductedAmount;
        @SerializedName("ifsc_code")
        @Expose
        private String ifscCode;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("ref_no")
        @Expose
        private String refNo;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("transaction_id")
        @Expose
        private String transactionId;
        /**
         * Uses the same Object typing as bene_code, so a numeric group id arrives as a Double;
         * e.g. 12 becomes 12.0 when turned into text.
         */
        @SerializedName("txn_group_id")
        @Expose
        private Object txnGroupId;

        public String getAgentTrid() {
            return agentTrid;
        }

        public String getAmount() {
            return amount;
        }

        public String getBeneAc() {
            return beneAc;
        }

        public Object getBeneCode() {
            return beneCode;
        }

        public String getBeneName() {
            return beneName;
        }

        public String getDateCreated() {
            return dateCreated;
        }

        public String getDeductedAmount() {
            return deductedAmount;
        }

        public String getIfscCode() {
            return ifscCode;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRefNo() {
            return refNo;
        }

        public String getStatus() {
            return status;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public Object getTxnGroupId() {
            return txnGroupId;
        }

        public void setAgentTrid(String agentTrid) {
            this.agentTrid = agentTrid;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBeneAc(String beneAc) {
            this.beneAc = beneAc;
        }

        public void setBeneCode(Object beneCode) {
            this.beneCode = beneCode;
        }

        public void setBeneName(String beneName) {
            this.beneName = beneName;
        }

        public void setDateCreated(String dateCreated) {
            this.dateCreated = dateCreated;
        }

        public void setDeductedAmount(String deductedAmount) {
            this.deductedAmount = deductedAmount;
        }

        public void setIfscCode(String ifscCode) {
            this.ifscCode = ifscCode;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setRefNo(String refNo) {
            this.refNo = refNo;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setTxnGroupId(Object txnGroupId) {
            this.txnGroupId = txnGroupId;
        }

    }

}
