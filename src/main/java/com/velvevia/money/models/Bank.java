/*
 * Gson-mapped bank directory response with ERROR_CODE, MESSAGE and a DATA list of banks. Each bank
 * carries an id, full and short name, IIN, branch IFSC, IFSC alias, and the three values is_down,
 * imps_enabled and aeps_enabled. Every field in a row, those three included, is a string. Checks
 * against them are therefore string comparisons, and this class does not define which values they
 * may hold.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Bank implements Serializable {


    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    @SerializedName("DATA")
    @Expose
    private List<DATum> dATA = null;

    public List<DATum> getDATA() {
        return dATA;
    }

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public void setDATA(List<DATum> dATA) {
        this.dATA = dATA;
    }

    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

    /**
     * Static nested and Serializable, which serializing a Bank together with its list of rows
     * requires.
     */
    public static class DATum implements Serializable {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("bank_name")
        @Expose
        private String bankName;
        /**
         * The Java field name follows the JSON key bank_sort_name.
         */
        @SerializedName("bank_sort_name")
        @Expose
        private String bankSortName;
        /**
         * This field and the two enabled values are strings rather than booleans. Compare them
         * with equals, and expect null when a key is missing.
         */
        @SerializedName("is_down")
        @Expose
        private String isDown;
        @SerializedName("imps_enabled")
        @Expose
        private String impsEnabled;
        /**
         * The IIN is held as a string, which keeps any leading zeros.
         */
        @SerializedName("bank_iin")
        @Expose
        private String bankIin;
        @SerializedName("aeps_enabled")
        @Expose
        private String aepsEnabled;
        @SerializedName("branch_ifsc")
        @Expose
        private String branchIfsc;
        /**
         * Stored apart from branch_ifsc, and this class sets no rule linking the two.
         */
        @SerializedName("ifsc_alias")
        @Expose
        private String ifscAlias;


        public String getAepsEnabled() {
            return aepsEnabled;
        }

        public String getBankIin() {
            return bankIin;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankSortName() {
            return bankSortName;
        }

        public String getBranchIfsc() {
            return branchIfsc;
        }

        public String getId() {
            return id;
        }

        public String getIfscAlias() {
            return ifscAlias;
        }

        public String getImpsEnabled() {
            return impsEnabled;
        }

        public String getIsDown() {
            return isDown;
        }

        public void setAepsEnabled(String aepsEnabled) {
            this.aepsEnabled = aepsEnabled;
        }

        public void setBankIin(String bankIin) {
            this.bankIin = bankIin;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setBankSortName(String bankSortName) {
            this.bankSortName = bankSortName;
        }

        public void setBranchIfsc(String branchIfsc) {
            this.branchIfsc = branchIfsc;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIfscAlias(String ifscAlias) {
            this.ifscAlias = ifscAlias;
        }

        public void setImpsEnabled(String impsEnabled) {
            this.impsEnabled = impsEnabled;
        }

        public void setIsDown(String isDown) {
            this.isDown = isDown;
        }
    }
}
