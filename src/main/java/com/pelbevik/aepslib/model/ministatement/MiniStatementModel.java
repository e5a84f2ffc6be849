package com.pelbevik.aepslib.model.ministatement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the ministatement call. status "0" is success; on any other status closeScreen tells
 * whether the screen stays open for a new attempt (true) or closes with the message (false).
 */
public class MiniStatementModel {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("closeScreen")
    @Expose
    private Boolean closeScreen;
    @SerializedName("data")
    @Expose
    private StatementData data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getCloseScreen() {
        return closeScreen;
    }

    public StatementData getData() {
        return data;
    }

    /**
     * Receipt of a mini statement: the header values and the statement rows.
     */
    public static class StatementData {
        @SerializedName("transactionId")
        @Expose
        private String transactionId;
        @SerializedName("bankrefrenceNo")
        @Expose
        private String bankrefrenceNo;
        @SerializedName("dateOfTransaction")
        @Expose
        private String dateOfTransaction;
        @SerializedName("bankName")
        @Expose
        private String bankName;
        @SerializedName("balance")
        @Expose
        private String balance;
        @SerializedName("ministatement")
        @Expose
        private List<Ministatement> ministatement;

        public String getTransactionId() {
            return transactionId;
        }

        public String getBankrefrenceNo() {
            return bankrefrenceNo;
        }

        public String getDateOfTransaction() {
            return dateOfTransaction;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBalance() {
            return balance;
        }

        public List<Ministatement> getMinistatement() {
            return ministatement;
        }
    }
}
