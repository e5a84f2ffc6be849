package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of users/bank-details.php, used both to read and to save the AEPS settlement account.
 * DATA is a single account, not a list.
 */
public class AepsAddAccount implements Serializable {

    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    @SerializedName("DATA")
    @Expose
    private DATA dATA;

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public DATA getDATA() {
        return dATA;
    }

    /**
     * The settlement account, with the same key spellings as AepsHistory rows.
     */
    public static class DATA implements Serializable {

        @SerializedName("account_name")
        @Expose
        private String accountName;
        @SerializedName("account_number")
        @Expose
        private String accountNumber;
        @SerializedName("bank_name")
        @Expose
        private String bankName;
        @SerializedName("ifsc")
        @Expose
        private String ifsc;

        public String getAccountName() {
            return accountName;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getBankName() {
            return bankName;
        }

        public String getIfsc() {
            return ifsc;
        }
    }
}
