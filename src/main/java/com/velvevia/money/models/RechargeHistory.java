/*
 * Wraps a response with an ERROR_CODE, a MESSAGE and a DATA list of recharge records, each a DATum
 * whose ten fields are all strings. Field names mirror the upper-case JSON keys with a lowered
 * first letter, and Gson binds them through @SerializedName, so a field can be renamed as long as
 * its annotation keeps the key. Amounts, commission and dates stay unparsed text for the caller to
 * convert.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RechargeHistory implements Serializable {

    /**
     * Boxed Integer: null when the key is absent, so check for null before unboxing or comparing
     * with an int.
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
     * Static nested class, unlike the entry types in Received and Retailer, so a DATum holds no
     * reference to a RechargeHistory and can be made on its own with new RechargeHistory.DATum().
     */
    public static class DATum implements Serializable {

        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("commission")
        @Expose
        private String commission;
        /**
         * Separate from amount and commission; no relation between the three is computed or
         * checked here, so any total must come from the response.
         */
        @SerializedName("deducted_amount")
        @Expose
        private String deductedAmount;
        @SerializedName("transaction_id")
        @Expose
        private String transactionId;
        @SerializedName("agent_trid")
        @Expose
        private String agentTrid;
        @SerializedName("operator")
        @Expose
        private String operator;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("rech_type")
        @Expose
        private String rechType;
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Date text as the server formats it; this class does no parsing or time-zone handling.
         */
        @SerializedName("date_created")
        @Expose
        private String dateCreated;

        public String getAgentTrid() {
            return agentTrid;
        }

        public String getAmount() {
            return amount;
        }

        public String getCommission() {
            return commission;
        }

        public String getDateCreated() {
            return dateCreated;
        }

        public String getDeductedAmount() {
            return deductedAmount;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOperator() {
            return operator;
        }

        public String getRechType() {
            return rechType;
        }

        public String getStatus() {
            return status;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setAgentTrid(String agentTrid) {
            this.agentTrid = agentTrid;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public void setDateCreated(String dateCreated) {
            this.dateCreated = dateCreated;
        }

        public void setDeductedAmount(String deductedAmount) {
            this.deductedAmount = deductedAmount;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setRechType(String rechType) {
            this.rechType = rechType;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        @Override
        public String toString() {
            // Fixed text regardless of content, like the outer class's toString.
            return "Recharge History Item";
        }

    }

    @Override
    public String toString() {
        return "Recharge History";
    }

}
