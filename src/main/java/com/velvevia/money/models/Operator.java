/*
 * Gson target for a response with an error code, a message and a NETWORK list of operator entries,
 * each holding a code, a name and a type as Strings.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Operator implements Serializable {

    @SerializedName("ERROR_CODE")
    @Expose
    private Integer errorCode;
    @SerializedName("MESSAGE")
    @Expose
    private String message;
    /**
     * Null when NETWORK is missing or null in the JSON, so callers must check it before iterating.
     */
    @SerializedName("NETWORK")
    @Expose
    private List<NETWORK> network = null;

    public Integer getERRORCODE() {
        return errorCode;
    }

    public String getMESSAGE() {
        return message;
    }

    public List<NETWORK> getNETWORK() {
        return network;
    }

    public void setERRORCODE(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setMESSAGE(String message) {
        this.message = message;
    }

    public void setNETWORK(List<NETWORK> network) {
        this.network = network;
    }

    /**
     * Declared as an inner, non-static class. Code outside Operator can only create an instance
     * through an enclosing Operator, written as operator.new NETWORK().
     */
    public class NETWORK implements Serializable {

        @SerializedName("operator_code")
        @Expose
        private String operatorCode;
        @SerializedName("operator_name")
        @Expose
        private String operatorName;
        @SerializedName("operator_type")
        @Expose
        private String operatorType;

        public String getOperatorCode() {
            return operatorCode;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getOperatorType() {
            return operatorType;
        }

        public void setOperatorCode(String operatorCode) {
            this.operatorCode = operatorCode;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public void setOperatorType(String operatorType) {
            this.operatorType = operatorType;
        }

    }

}
