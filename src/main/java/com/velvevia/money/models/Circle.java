/*
 * Wraps a list of circles returned with upper-case ERROR_CODE and MESSAGE keys; each CIRCLE entry
 * pairs a circle_name with a circle_id, both read by Gson as strings. Callers check the error
 * code, then iterate getCIRCLE(), which is null when the key is absent.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Circle implements Serializable {
    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    @SerializedName("CIRCLE")
    @Expose
    private List<CIRCLE> cIRCLE = null;

    public List<CIRCLE> getCIRCLE() {
        return cIRCLE;
    }

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public void setCIRCLE(List<CIRCLE> cIRCLE) {
        this.cIRCLE = cIRCLE;
    }

    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

    /**
     * Inner class, so each entry holds a reference to its enclosing Circle; the id stays a string
     * even when the response sends digits.
     */
    public class CIRCLE implements Serializable {

        @SerializedName("circle_name")
        @Expose
        private String circleName;
        @SerializedName("circle_id")
        @Expose
        private String circleId;

        public String getCircleId() {
            return circleId;
        }

        public String getCircleName() {
            return circleName;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }

        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }

    }

}
