/*
 * Maps a JSON bank-list response onto Java objects through Gson, which matches each field to the
 * key in its @SerializedName. The top level carries a numeric status, a message and an error
 * string beside an item object. That item wraps the list of bank entries, so a caller reaches a
 * bank through getItem().getBankList(). Item and BankList are inner classes, so each instance is
 * tied to an enclosing BankListBankit, and the whole tree implements Serializable so it can be
 * passed on as one object.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BankListBankit implements Serializable {

    /**
     * Integer rather than int, so a missing "status" key leaves null instead of 0; callers
     * comparing it must handle null.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("error")
    @Expose
    private String error;
    /**
     * A single object, not a list; the list itself sits one level down under "bankList".
     */
    @SerializedName("item")
    @Expose
    private Item item;

    public String getError() {
        return error;
    }

    public Item getItem() {
        return item;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public class Item implements Serializable {

        /**
         * Stays null until set or filled from JSON, so getBankList returns null, not an empty
         * list, when the key is absent.
         */
        @SerializedName("bankList")
        @Expose
        private List<BankList> bankList = null;

        public List<BankList> getBankList() {
            return bankList;
        }

        public void setBankList(List<BankList> bankList) {
            this.bankList = bankList;
        }

    }


    /**
     * One bank entry; every value, including the "ifscStatus" and "accVerAvailabe" flags, is kept
     * as the raw string the response sent, with no parsing.
     */
    public class BankList implements Serializable {

        @SerializedName("bankCode")
        @Expose
        private String bankCode;
        @SerializedName("bankName")
        @Expose
        private String bankName;
        @SerializedName("ifsc")
        @Expose
        private String ifsc;
        @SerializedName("ifscStatus")
        @Expose
        private String ifscStatus;
        @SerializedName("channelsSupported")
        @Expose
        private String channelsSupported;
        /**
         * The annotation string must match the response key exactly as spelled; the field and
         * accessor names only follow it.
         */
        @SerializedName("accVerAvailabe")
        @Expose
        private String accVerAvailabe;

        public String getAccVerAvailabe() {
            return accVerAvailabe;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        public String getChannelsSupported() {
            return channelsSupported;
        }

        public String getIfsc() {
            return ifsc;
        }

        public String getIfscStatus() {
            return ifscStatus;
        }

        public void setAccVerAvailabe(String accVerAvailabe) {
            this.accVerAvailabe = accVerAvailabe;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setChannelsSupported(String channelsSupported) {
            this.channelsSupported = channelsSupported;
        }

        public void setIfsc(String ifsc) {
            this.ifsc = ifsc;
        }

        public void setIfscStatus(String ifscStatus) {
            this.ifscStatus = ifscStatus;
        }

    }



}
