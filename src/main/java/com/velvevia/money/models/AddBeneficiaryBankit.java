/*
 * Gson-mapped reply with a status integer, separate error and msg strings, and one Item object.
 * The Item carries a wallet balance, customer id, mobile number, name, date of birth, KYC status,
 * and a recipient's id and name. Unlike the other response models here, it uses the lowercase keys
 * error, item, msg and status instead of ERROR_CODE, MESSAGE and DATA.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddBeneficiaryBankit implements Serializable {


    /**
     * error and msg are independent keys, and either is null when the JSON leaves it out.
     */
    @SerializedName("error")
    @Expose
    private String error;
    /**
     * A single object rather than a list, unlike DATA in the other response models.
     */
    @SerializedName("item")
    @Expose
    private Item item;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Boxed, so a missing status is null. Check for null before unboxing or comparing with ==.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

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


    /**
     * A non-static inner class, so building one in code needs an enclosing instance, as in
     * parent.new Item(). Java serialization of an Item also writes its enclosing
     * AddBeneficiaryBankit, which is Serializable as well.
     */
    public class Item implements Serializable{

        /**
         * Whole-number balance, or null when the key is absent.
         */
        @SerializedName("walletbal")
        @Expose
        private Integer walletbal;
        @SerializedName("mobileNo")
        @Expose
        private String mobileNo;
        /**
         * customerId and recipientId are strings, so ids keep exactly the characters sent,
         * including leading zeros.
         */
        @SerializedName("customerId")
        @Expose
        private String customerId;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * The date stays as unparsed text; no format is enforced here.
         */
        @SerializedName("dateOfBirth")
        @Expose
        private String dateOfBirth;
        /**
         * An integer code, not a boolean, and its values are not interpreted anywhere in this
         * class.
         */
        @SerializedName("kycstatus")
        @Expose
        private Integer kycstatus;
        @SerializedName("recipientId")
        @Expose
        private String recipientId;
        @SerializedName("recipientName")
        @Expose
        private String recipientName;

        public String getCustomerId() {
            return customerId;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public Integer getKycstatus() {
            return kycstatus;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getName() {
            return name;
        }

        public String getRecipientId() {
            return recipientId;
        }

        public String getRecipientName() {
            return recipientName;
        }

        public Integer getWalletbal() {
            return walletbal;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        public void setKycstatus(Integer kycstatus) {
            this.kycstatus = kycstatus;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRecipientId(String recipientId) {
            this.recipientId = recipientId;
        }

        public void setRecipientName(String recipientName) {
            this.recipientName = recipientName;
        }

        public void setWalletbal(Integer walletbal) {
            this.walletbal = walletbal;
        }

    }
}
