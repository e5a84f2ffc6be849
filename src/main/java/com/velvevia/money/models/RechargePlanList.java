/*
 * Holds a response listing recharge plans under PLANS, along with ERROR_CODE and MESSAGE. Each
 * PLAN carries its circle, operator, descriptions, talktime, validity, value and a last-updated
 * stamp, all as strings, so numbers and dates need parsing by whoever reads them. Gson binds each
 * field by its @SerializedName key, and no field is checked or derived here.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RechargePlanList implements Serializable {

    /**
     * Boxed, so an absent ERROR_CODE reads back as null rather than 0.
     */
    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    @SerializedName("PLANS")
    @Expose
    private List<PLAN> pLANS = null;

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public List<PLAN> getPLANS() {
        return pLANS;
    }

    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

    public void setPLANS(List<PLAN> pLANS) {
        this.pLANS = pLANS;
    }

    /**
     * Static nested class; create instances directly with new RechargePlanList.PLAN().
     */
    public static class PLAN implements Serializable {

        /**
         * Stored as text from the circle key; nothing here links it to RechargePlan.CIRCLECODE
         * entries.
         */
        @SerializedName("circle")
        @Expose
        private String circle;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("operator")
        @Expose
        private String operator;
        @SerializedName("recharge_description")
        @Expose
        private String rechargeDescription;
        @SerializedName("recharge_short_description")
        @Expose
        private String rechargeShortDescription;
        @SerializedName("recharge_talktime")
        @Expose
        private String rechargeTalktime;
        @SerializedName("recharge_validity")
        @Expose
        private String rechargeValidity;
        /**
         * Recharge amount kept as a string; parse it before comparing or sorting plans by value,
         * since string order puts "100" before "20".
         */
        @SerializedName("recharge_value")
        @Expose
        private String rechargeValue;
        /**
         * Raw timestamp text; no format is enforced.
         */
        @SerializedName("last_updated_dt")
        @Expose
        private String lastUpdatedDt;

        public String getCircle() {
            return circle;
        }

        public String getId() {
            return id;
        }

        public String getLastUpdatedDt() {
            return lastUpdatedDt;
        }

        public String getOperator() {
            return operator;
        }

        public String getRechargeDescription() {
            return rechargeDescription;
        }

        public String getRechargeShortDescription() {
            return rechargeShortDescription;
        }

        public String getRechargeTalktime() {
            return rechargeTalktime;
        }

        public String getRechargeValidity() {
            return rechargeValidity;
        }

        public String getRechargeValue() {
            return rechargeValue;
        }

        public void setCircle(String circle) {
            this.circle = circle;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLastUpdatedDt(String lastUpdatedDt) {
            this.lastUpdatedDt = lastUpdatedDt;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setRechargeDescription(String rechargeDescription) {
            this.rechargeDescription = rechargeDescription;
        }

        public void setRechargeShortDescription(String rechargeShortDescription) {
            this.rechargeShortDescription = rechargeShortDescription;
        }

        public void setRechargeTalktime(String rechargeTalktime) {
            this.rechargeTalktime = rechargeTalktime;
        }

        public void setRechargeValidity(String rechargeValidity) {
            this.rechargeValidity = rechargeValidity;
        }

        public void setRechargeValue(String rechargeValue) {
            this.rechargeValue = rechargeValue;
        }

    }

}
