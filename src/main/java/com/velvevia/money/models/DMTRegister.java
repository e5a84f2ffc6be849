/*
 * Holds a remitter registration response: upper-case ERROR_CODE and MESSAGE keys and a
 * REMITTER_DETAILS object with the remitter's id and an is_verified number. Gson fills it through
 * the @SerializedName keys, and callers read the error code before looking at the details.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DMTRegister implements Serializable {

    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    @SerializedName("REMITTER_DETAILS")
    @Expose
    private REMITTERDETAILS rEMITTERDETAILS;

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public REMITTERDETAILS getREMITTERDETAILS() {
        return rEMITTERDETAILS;
    }

    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

    public void setREMITTERDETAILS(REMITTERDETAILS rEMITTERDETAILS) {
        this.rEMITTERDETAILS = rEMITTERDETAILS;
    }

    /**
     * Static nested, so it needs no enclosing DMTRegister instance.
     */
    public static class REMITTERDETAILS implements Serializable {

        @SerializedName("id")
        @Expose
        private String id;
        /**
         * Integer, so null when the key is absent; compare with equals or check for null before
         * unboxing.
         */
        @SerializedName("is_verified")
        @Expose
        private Integer isVerified;

        public String getId() {
            return id;
        }

        public Integer getIsVerified() {
            return isVerified;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsVerified(Integer isVerified) {
            this.isVerified = isVerified;
        }

    }

}
