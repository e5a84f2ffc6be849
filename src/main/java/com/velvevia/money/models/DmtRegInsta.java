/*
 * Gson target for a response holding an error code, a message and a short remitter record with
 * only an id and a verification flag. Its REMITTERDETAILS is a separate nested type from the one
 * in DmtLoginInsta despite the same name, so the two cannot be assigned to each other and code
 * must import the right one.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmtRegInsta implements Serializable {

    @SerializedName("ERROR_CODE")
    @Expose
    private Integer errorCode;
    @SerializedName("MESSAGE")
    @Expose
    private String message;
    @SerializedName("REMITTER_DETAILS")
    @Expose
    private REMITTERDETAILS remitterDetails;

    public Integer getERRORCODE() {
        return errorCode;
    }

    public String getMESSAGE() {
        return message;
    }

    public REMITTERDETAILS getREMITTERDETAILS() {
        return remitterDetails;
    }

    public void setERRORCODE(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setMESSAGE(String message) {
        this.message = message;
    }

    public void setREMITTERDETAILS(REMITTERDETAILS remitterDetails) {
        this.remitterDetails = remitterDetails;
    }

    /**
     * Only id and is_verified are mapped; Gson skips any other keys the server sends under
     * REMITTER_DETAILS.
     */
    public static class REMITTERDETAILS implements Serializable {

        @SerializedName("id")
        @Expose
        private String id;
        /**
         * Boxed, so it is null when is_verified is absent; check before unboxing.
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
