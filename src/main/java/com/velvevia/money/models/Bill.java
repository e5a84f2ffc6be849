/*
 * Represents a bill fetch response whose JSON uses upper-case keys: an ERROR_CODE, a MESSAGE and a
 * DATA object. DATA holds the customer name, bill number, dates, due amount, period, a numeric
 * reference id and a loosely typed list of bill details. Gson populates it through the
 * @SerializedName keys; callers check the error code and message, then read the fields of
 * getDATA(). DATA is a static nested class, so it can be created and used without an enclosing
 * Bill.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Bill implements Serializable {

    /**
     * Integer, so it is null if the response omits ERROR_CODE; unboxing it without a check would
     * throw NullPointerException.
     */
    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    @SerializedName("DATA")
    @Expose
    private DATA dATA;

    public DATA getDATA() {
        return dATA;
    }

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public void setDATA(DATA dATA) {
        this.dATA = dATA;
    }

    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

    public static class DATA implements Serializable {

        /**
         * The only numeric field of DATA; unlike the string fields around it, Gson needs a value
         * here that fits in an int.
         */
        @SerializedName("reference_id")
        @Expose
        private Integer referenceId;
        @SerializedName("customername")
        @Expose
        private String customername;
        @SerializedName("duedate")
        @Expose
        private String duedate;
        @SerializedName("billnumber")
        @Expose
        private String billnumber;
        /**
         * Kept as the text sent, so a due amount of "450.00" stays a string; convert it before
         * comparing or summing.
         */
        @SerializedName("dueamount")
        @Expose
        private String dueamount;
        @SerializedName("billdate")
        @Expose
        private String billdate;
        @SerializedName("billperiod")
        @Expose
        private String billperiod;
        /**
         * With element type Object, Gson imposes no fixed shape: JSON objects become maps, numbers
         * doubles and text strings, so readers must check each element's type.
         */
        @SerializedName("billdetails")
        @Expose
        private List<Object> billdetails = null;

        public String getBilldate() {
            return billdate;
        }

        public List<Object> getBilldetails() {
            return billdetails;
        }

        public String getBillnumber() {
            return billnumber;
        }

        public String getBillperiod() {
            return billperiod;
        }

        public String getCustomername() {
            return customername;
        }

        public String getDueamount() {
            return dueamount;
        }

        public String getDuedate() {
            return duedate;
        }

        public Integer getReferenceId() {
            return referenceId;
        }

        public void setBilldate(String billdate) {
            this.billdate = billdate;
        }

        public void setBilldetails(List<Object> billdetails) {
            this.billdetails = billdetails;
        }

        public void setBillnumber(String billnumber) {
            this.billnumber = billnumber;
        }

        public void setBillperiod(String billperiod) {
            this.billperiod = billperiod;
        }

        public void setCustomername(String customername) {
            this.customername = customername;
        }

        public void setDueamount(String dueamount) {
            this.dueamount = dueamount;
        }

        public void setDuedate(String duedate) {
            this.duedate = duedate;
        }

        public void setReferenceId(Integer referenceId) {
            this.referenceId = referenceId;
        }

    }

}
