package com.pelbevik.aepslib.model.ministatement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelbevik.aepslib.model.Data;

import java.util.List;

/**
 * Reply of the gateway's transaction calls (ministatement here; balanceenquiry and cashwithdrawl
 * through BalanceEnquiryModel and CashWithdrawlModel). status "0" is success; on any other status
 * closeScreen tells whether the screen stays open for a new attempt (true) or closes with the
 * message (false).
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
     * The transaction Data of a reply; a mini statement adds its date, the balance and the
     * statement rows.
     */
    public static class StatementData extends Data {
        @SerializedName("dateOfTransaction")
        @Expose
        private String dateOfTransaction;
        @SerializedName("balance")
        @Expose
        private String balance;
        @SerializedName("ministatement")
        @Expose
        private List<Ministatement> ministatement;

        public String getDateOfTransaction() {
            return dateOfTransaction;
        }

        public String getBalance() {
            return balance;
        }

        public List<Ministatement> getMinistatement() {
            return ministatement;
        }
    }
}
