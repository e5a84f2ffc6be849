/*
 * Holds a response with ERROR_CODE, MESSAGE and a CIRCLE_CODE list, each entry pairing a circle
 * code with its display name; Gson fills the fields from those JSON keys and callers read them
 * through the getters. Neither class overrides toString, so instances print in Object's default
 * class-name-and-hash form.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RechargePlan implements Serializable {

    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    @SerializedName("CIRCLE_CODE")
    @Expose
    private List<CIRCLECODE> cIRCLECODE = null;

    public List<CIRCLECODE> getCIRCLECODE() {
        return cIRCLECODE;
    }

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public void setCIRCLECODE(List<CIRCLECODE> cIRCLECODE) {
        this.cIRCLECODE = cIRCLECODE;
    }

    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

    /**
     * Static nested class, so entries exist independently of any RechargePlan instance.
     */
    public static class CIRCLECODE implements Serializable {

        @SerializedName("circle_code")
        @Expose
        private String circleCode;
        @SerializedName("circle_name")
        @Expose
        private String circleName;

        public String getCircleCode() {
            return circleCode;
        }

        public String getCircleName() {
            return circleName;
        }

        public void setCircleCode(String circleCode) {
            this.circleCode = circleCode;
        }

        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }

    }

}
