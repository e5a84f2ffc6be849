/*
 * Models a response with ERROR_CODE, MESSAGE and a TRANS_STRUCT object, which in turn holds a
 * retailer_struct list of RetailerStruct entries with remit amount, surcharge, deducted amount and
 * status. Reaching an entry takes getTRANSSTRUCT().getRetailerStruct().get(i), and either of the
 * first two steps yields null when its key is missing from the JSON.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RemitInsta implements Serializable {

    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    @SerializedName("TRANS_STRUCT")
    @Expose
    private TRANSSTRUCT tRANSSTRUCT;

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public TRANSSTRUCT getTRANSSTRUCT() {
        return tRANSSTRUCT;
    }

    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

    public void setTRANSSTRUCT(TRANSSTRUCT tRANSSTRUCT) {
        this.tRANSSTRUCT = tRANSSTRUCT;
    }

    public static class RetailerStruct implements Serializable {

        @SerializedName("remit_amount")
        @Expose
        private String remitAmount;
        @SerializedName("surcharge")
        @Expose
        private String surcharge;
        /**
         * An Integer while remit_amount and surcharge are strings, so a JSON value with a
         * fractional part, such as 12.5, makes Gson fail the parse instead of keeping the text.
         */
        @SerializedName("deducted_amt")
        @Expose
        private Integer deductedAmt;
        /**
         * Per-entry status text, separate from the top-level ERROR_CODE.
         */
        @SerializedName("status")
        @Expose
        private String status;

        public Integer getDeductedAmt() {
            return deductedAmt;
        }

        public String getRemitAmount() {
            return remitAmount;
        }

        public String getStatus() {
            return status;
        }

        public String getSurcharge() {
            return surcharge;
        }

        public void setDeductedAmt(Integer deductedAmt) {
            this.deductedAmt = deductedAmt;
        }

        public void setRemitAmount(String remitAmount) {
            this.remitAmount = remitAmount;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSurcharge(String surcharge) {
            this.surcharge = surcharge;
        }

    }

    /**
     * Exists only to mirror the JSON object that wraps the retailer_struct list.
     */
    public static class TRANSSTRUCT implements Serializable {

        @SerializedName("retailer_struct")
        @Expose
        private List<RetailerStruct> retailerStruct = null;

        public List<RetailerStruct> getRetailerStruct() {
            return retailerStruct;
        }

        public void setRetailerStruct(List<RetailerStruct> retailerStruct) {
            this.retailerStruct = retailerStruct;
        }

    }

}
