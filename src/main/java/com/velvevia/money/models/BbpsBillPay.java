/*
 * Holds the result of a bill payment call as parsed by Gson: a numeric status and message at the
 * top, and a Data object with the transaction's identifiers, account, amount and timestamp.
 * Callers read the status first and then getData() for the receipt fields. Both levels are
 * Serializable, so the whole result can be handed on as one object.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbpsBillPay implements Serializable {

    /**
     * Integer, so an absent key yields null rather than 0.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    /**
     * Inner class, so each instance belongs to an enclosing BbpsBillPay. All fields are strings
     * exactly as received; amount and datetime are not parsed here, so any arithmetic or date
     * handling must convert them first.
     */
    public class Data implements Serializable {

        @SerializedName("transaction_id")
        @Expose
        private String transactionId;
        @SerializedName("accountno")
        @Expose
        private String accountno;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("opr_id")
        @Expose
        private String oprId;
        @SerializedName("datetime")
        @Expose
        private String datetime;

        public String getAccountno() {
            return accountno;
        }

        public String getAmount() {
            return amount;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getOprId() {
            return oprId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setAccountno(String accountno) {
            this.accountno = accountno;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setOprId(String oprId) {
            this.oprId = oprId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

    }

}
