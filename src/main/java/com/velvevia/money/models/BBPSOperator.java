/*
 * Gson-mapped operator list holding ERROR_CODE, MESSAGE and a NETWORK array. Each NETWORK entry
 * pairs an operator code with an operator name, both as strings.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BBPSOperator implements Serializable {

    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    @SerializedName("NETWORK")
    @Expose
    private List<NETWORK> nETWORK = null;

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public List<NETWORK> getNETWORK() {
        return nETWORK;
    }

    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

    public void setNETWORK(List<NETWORK> nETWORK) {
        this.nETWORK = nETWORK;
    }

    /**
     * Static nested and Serializable, so a BBPSOperator can be serialized whole along with every
     * entry in its list.
     */
    public static class NETWORK implements Serializable {
        @SerializedName("operator_code")
        @Expose
        private String operatorCode;
        @SerializedName("operator_name")
        @Expose
        private String operatorName;

        public String getOperatorCode() {
            return operatorCode;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorCode(String operatorCode) {
            this.operatorCode = operatorCode;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }
    }
}
