/*
 * Models a response giving ERROR_CODE, MESSAGE, AMOUNT, DEDUCTED_AMT and SURCHARGE at the top
 * level, plus a TRANS_STRUCT holding a retailer_struct list of per-entry remit amount, surcharge
 * and deducted amount. The nested types match RemitInsta's in shape but are separate classes, and
 * this RetailerStruct has no status field, so one can't be passed where the other is expected.
 * Gson binds every field through its @SerializedName key.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SurchargeInsta implements Serializable {

    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    /**
     * AMOUNT is text while DEDUCTED_AMT and SURCHARGE are Integers, so the three can't be combined
     * without parsing AMOUNT first.
     */
    @SerializedName("AMOUNT")
    @Expose
    private String aMOUNT;
    @SerializedName("DEDUCTED_AMT")
    @Expose
    private Integer dEDUCTEDAMT;
    /**
     * Whole-number surcharge that is null when absent; a JSON value with a fractional part fails
     * Gson's Integer parsing.
     */
    @SerializedName("SURCHARGE")
    @Expose
    private Integer sURCHARGE;
    @SerializedName("TRANS_STRUCT")
    @Expose
    private TRANSSTRUCT tRANSSTRUCT;

    public String getAMOUNT() {
        return aMOUNT;
    }

    public Integer getDEDUCTEDAMT() {
        return dEDUCTEDAMT;
    }

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public Integer getSURCHARGE() {
        return sURCHARGE;
    }

    public TRANSSTRUCT getTRANSSTRUCT() {
        return tRANSSTRUCT;
    }

    public void setAMOUNT(String aMOUNT) {
        this.aMOUNT = aMOUNT;
    }

    public void setDEDUCTEDAMT(Integer dEDUCTEDAMT) {
        this.dEDUCTEDAMT = dEDUCTEDAMT;
    }

    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

    public void setSURCHARGE(Integer sURCHARGE) {
        this.sURCHARGE = sURCHARGE;
    }

    public void setTRANSSTRUCT(TRANSSTRUCT tRANSSTRUCT) {
        this.tRANSSTRUCT = tRANSSTRUCT;
    }

    public static class RetailerStruct implements Serializable {

        @SerializedName("remit_amount")
        @Expose
        private String remitAmount;
        /**
         * The per-entry surcharge is a String, unlike the top-level Integer SURCHARGE, so the two
         * need converting before comparison.
         */
        @SerializedName("surcharge")
        @Expose
        private String surcharge;
        @SerializedName("deducted_amt")
        @Expose
        private Integer deductedAmt;

        public Integer getDeductedAmt() {
            return deductedAmt;
        }

        public String getRemitAmount() {
            return remitAmount;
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

        public void setSurcharge(String surcharge) {
            this.surcharge = surcharge;
        }

    }

    public static class TRANSSTRUCT implements Serializable {

        /**
         * Null until a TRANS_STRUCT carrying a retailer_struct key is parsed or setRetailerStruct
         * is called.
         */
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
