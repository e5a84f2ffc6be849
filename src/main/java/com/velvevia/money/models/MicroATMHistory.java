/*
 * Gson target for a paged history response: a status, a message, a page number and a list of Datum
 * entries. Gson maps JSON keys onto the fields through @SerializedName, so the key strings, not
 * the Java names, must match the server. Both classes implement Serializable, so the parsed
 * result, list included, can be written out as one object graph. Datum is a static nested class,
 * so Gson can build it directly.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MicroATMHistory implements Serializable {

    /**
     * Stays null, not empty, when data is missing or null in the JSON.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * page and status are boxed Integers that stay null when absent; unboxing them without a check
     * throws NullPointerException.
     */
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("status")
    @Expose
    private Integer status;

    public List<Datum> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public static class Datum implements Serializable {

        /**
         * Every entry value, including amount and transaction_date, is a String and is not parsed
         * here.
         */
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("card_no")
        @Expose
        private String cardNo;
        @SerializedName("invoice_number")
        @Expose
        private String invoiceNumber;
        @SerializedName("msg")
        @Expose
        private String msg;
        /**
         * The key refrence_id must match the server's spelling character for character; any other
         * spelling leaves this field null after parsing.
         */
        @SerializedName("refrence_id")
        @Expose
        private String refrenceId;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("transaction_date")
        @Expose
        private String transactionDate;
        @SerializedName("txn_type")
        @Expose
        private String txnType;
        @SerializedName("user_name")
        @Expose
        private String userName;

        public String getAmount() {
            return amount;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public String getMsg() {
            return msg;
        }

        public String getRefrenceId() {
            return refrenceId;
        }

        public String getStatus() {
            return status;
        }

        public String getTransactionDate() {
            return transactionDate;
        }

        public String getTxnType() {
            return txnType;
        }

        public String getUserName() {
            return userName;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setRefrenceId(String refrenceId) {
            this.refrenceId = refrenceId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTransactionDate(String transactionDate) {
            this.transactionDate = transactionDate;
        }

        public void setTxnType(String txnType) {
            this.txnType = txnType;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Returns the same fixed label for every entry, whatever its fields hold, so anything that
         * shows or logs entries through toString gives identical text for each one.
         */
        @Override
        public String toString() {
            return "Micro Atm History Item";
        }

        /**
         * Has the same effect as setTransactionDate but returns this so it can be chained. It
         * changes this entry rather than making a copy.
         */
        public MicroATMHistory.Datum withTransactionDate(String transactionDate) {
            this.transactionDate = transactionDate;
            return this;
        }
    }

}
