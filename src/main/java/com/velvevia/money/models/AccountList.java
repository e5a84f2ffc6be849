/*
 * Gson-mapped response envelope holding an integer status code, a message, and a list of linked
 * bank accounts. Each account row holds an id, account number, IFSC, bank name and branch, all as
 * strings. Both classes are Serializable, so an envelope and its rows can go through Java
 * serialization together.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AccountList implements Serializable {


    /**
     * Boxed Integer, so a missing or null ERROR_CODE leaves null instead of 0. Unboxing that null
     * throws NullPointerException.
     */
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
     * Static nested, so it needs no enclosing AccountList instance. Serializing an AccountList
     * also serializes every element of its list, which is why this class is Serializable.
     */
    public static class DATum implements Serializable {

        @SerializedName("id")
        @Expose
        private String id;
        /**
         * Kept as a string, so leading zeros in an account number survive.
         */
        @SerializedName("account_number")
        @Expose
        private String accountNumber;
        @SerializedName("ifsc")
        @Expose
        private String ifsc;
        @SerializedName("bank_name")
        @Expose
        private String bankName;
        @SerializedName("branch")
        @Expose
        private String branch;

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBranch() {
            return branch;
        }

        public String getId() {
            return id;
        }

        public String getIfsc() {
            return ifsc;
        }

        /**
         * The account number: FundRequestFragment sends the picked spinner item's toString() as
         * payment_bank.
         */
        @Override
        public String toString() {
            return accountNumber;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setBranch(String branch) {
            this.branch = branch;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIfsc(String ifsc) {
            this.ifsc = ifsc;
        }
    }
}
