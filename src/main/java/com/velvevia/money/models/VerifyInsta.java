/*
 * Holds a verification response that Gson fills from JSON: a numeric error code, a message and a
 * nested DATA object, each field mapped by its @SerializedName key. Both classes are Serializable,
 * so a parsed response can go through Java serialization as a whole.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyInsta implements Serializable {

    @SerializedName("DATA")
    @Expose
    private DATA data;
    /**
     * Boxed Integer, so it stays null when the key is absent instead of defaulting to 0.
     */
    @SerializedName("ERROR_CODE")
    @Expose
    private Integer errorCode;
    @SerializedName("MESSAGE")
    @Expose
    private String message;

    public DATA getDATA() {
        return data;
    }

    public Integer getERRORCODE() {
        return errorCode;
    }

    public String getMESSAGE() {
        return message;
    }

    public void setDATA(DATA data) {
        this.data = data;
    }

    public void setERRORCODE(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setMESSAGE(String message) {
        this.message = message;
    }

    /**
     * This class must itself be Serializable: the outer class holds a DATA field, and serializing
     * a VerifyInsta with a non-serializable DATA would throw NotSerializableException.
     */
    public static class DATA implements Serializable{

        @SerializedName("bankrefno")
        @Expose
        private String bankrefno;
        @SerializedName("benename")
        @Expose
        private String benename;
        @SerializedName("charged_amt")
        @Expose
        private String chargedAmt;
        @SerializedName("ipay_id")
        @Expose
        private String ipayId;
        /**
         * Unlike the String amounts, this field is parsed as a number, so a non-numeric string
         * under this key makes Gson throw for the whole response.
         */
        @SerializedName("locked_amt")
        @Expose
        private Integer lockedAmt;
        @SerializedName("remarks")
        @Expose
        private String remarks;
        @SerializedName("verification_status")
        @Expose
        private String verificationStatus;

        public String getBankrefno() {
            return bankrefno;
        }

        public String getBenename() {
            return benename;
        }

        public String getChargedAmt() {
            return chargedAmt;
        }

        public String getIpayId() {
            return ipayId;
        }

        public Integer getLockedAmt() {
            return lockedAmt;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getVerificationStatus() {
            return verificationStatus;
        }

        public void setBankrefno(String bankrefno) {
            this.bankrefno = bankrefno;
        }

        public void setBenename(String benename) {
            this.benename = benename;
        }

        public void setChargedAmt(String chargedAmt) {
            this.chargedAmt = chargedAmt;
        }

        public void setIpayId(String ipayId) {
            this.ipayId = ipayId;
        }

        public void setLockedAmt(Integer lockedAmt) {
            this.lockedAmt = lockedAmt;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setVerificationStatus(String verificationStatus) {
            this.verificationStatus = verificationStatus;
        }
    }

}
