/*
 * Gson-mapped history response holding ERROR_CODE, MESSAGE, a DATA list of rows and a TOTAL_ROW
 * count. Each row records a transfer to a bank account: account name and number, IFSC, bank name,
 * amount, withdrawal type, status, payment and settlement dates, and group and transaction ids,
 * all as strings. TOTAL_ROW is read independently of DATA, so the two can disagree; for example,
 * TOTAL_ROW can be 40 while DATA holds 10 rows.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AepsHistory implements Serializable {
    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("MESSAGE")
    @Expose
    private String mESSAGE;
    @SerializedName("DATA")
    @Expose
    private List<DATum> dATA = null;
    /**
     * A count supplied by the server, not computed from dATA. It is null when the key is absent.
     */
    @SerializedName("TOTAL_ROW")
    @Expose
    private Integer tOTALROW;

    public List<DATum> getDATA() {
        return dATA;
    }

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public Integer getTOTALROW() {
        return tOTALROW;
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

    public void setTOTALROW(Integer tOTALROW) {
        this.tOTALROW = tOTALROW;
    }

    /**
     * Static nested and Serializable, matching the Serializable outer class so a whole history
     * object, rows included, can be serialized.
     */
    public static class DATum implements Serializable{

        @SerializedName("id")
        @Expose
        private String id;
        /**
         * group_id is stored apart from id, and nothing here relates the two.
         */
        @SerializedName("group_id")
        @Expose
        private String groupId;
        @SerializedName("transaction_id")
        @Expose
        private String transactionId;
        @SerializedName("account_number")
        @Expose
        private String accountNumber;
        @SerializedName("ifsc")
        @Expose
        private String ifsc;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("payment_date")
        @Expose
        private String paymentDate;
        /**
         * Gson matches JSON keys exactly, so the spelling in this annotation is the spelling it
         * looks for.
         */
        @SerializedName("withdrawl_type")
        @Expose
        private String withdrawlType;
        @SerializedName("bank_name")
        @Expose
        private String bankName;
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * payment_date and settlement_date are both raw strings, and no order between them is
         * checked.
         */
        @SerializedName("settlement_date")
        @Expose
        private String settlementDate;
        /**
         * The Java name uses snake case, unlike its neighbours, so its accessors are
         * getAccount_name and setAccount_name.
         */
        @SerializedName("account_name")
        @Expose
        private String account_name;


        public String getAccountNumber() {
            return accountNumber;
        }

        public String getAccount_name() {
            return account_name;
        }

        public String getAmount() {
            return amount;
        }

        public String getBankName() {
            return bankName;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getId() {
            return id;
        }

        public String getIfsc() {
            return ifsc;
        }

        public String getPaymentDate() {
            return paymentDate;
        }

        public String getSettlementDate() {
            return settlementDate;
        }

        public String getStatus() {
            return status;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getWithdrawlType() {
            return withdrawlType;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public void setAccount_name(String account_name) {
            this.account_name = account_name;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIfsc(String ifsc) {
            this.ifsc = ifsc;
        }

        public void setPaymentDate(String paymentDate) {
            this.paymentDate = paymentDate;
        }

        public void setSettlementDate(String settlementDate) {
            this.settlementDate = settlementDate;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setWithdrawlType(String withdrawlType) {
            this.withdrawlType = withdrawlType;
        }
    }
}
