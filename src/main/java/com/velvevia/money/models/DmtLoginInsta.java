/*
 * Gson target for a response carrying an error code, a message, one remitter record and a list of
 * beneficiaries. Gson fills the private fields by reflection using the @SerializedName keys, so
 * the upper-case getter and setter names play no part in parsing. Renaming a Java field does not
 * affect the mapping, but changing a key string does. The outer class and both nested classes
 * implement Serializable, so the whole parsed tree, list included, can go through Java
 * serialization as one object. Both nested classes are static, so Gson can create them without an
 * enclosing instance.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DmtLoginInsta implements Serializable {

    @SerializedName("BENEFICIARY")
    @Expose
    private List<BENEFICIARY> beneficiary = null;
    /**
     * Boxed Integer, so a missing ERROR_CODE leaves null, and comparing it with an int through
     * auto-unboxing throws NullPointerException.
     */
    @SerializedName("ERROR_CODE")
    @Expose
    private Integer errorCode;
    @SerializedName("MESSAGE")
    @Expose
    private String message;
    @SerializedName("REMITTER_DETAILS")
    @Expose
    private REMITTERDETAILS remitterDetails;

    /**
     * Returns the same list object this response holds, not a copy, so a caller that modifies it
     * changes this response too.
     */
    public List<BENEFICIARY> getBENEFICIARY() {
        return beneficiary;
    }

    public Integer getERRORCODE() {
        return errorCode;
    }

    public String getMESSAGE() {
        return message;
    }

    public REMITTERDETAILS getREMITTERDETAILS() {
        return remitterDetails;
    }

    public void setBENEFICIARY(List<BENEFICIARY> beneficiary) {
        this.beneficiary = beneficiary;
    }

    public void setERRORCODE(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setMESSAGE(String message) {
        this.message = message;
    }

    public void setREMITTERDETAILS(REMITTERDETAILS remitterDetails) {
        this.remitterDetails = remitterDetails;
    }

    /**
     * One beneficiary entry. Every field is a String, so any numeric or date meaning must be
     * parsed by the caller.
     */
    public static class BENEFICIARY implements Serializable {

        @SerializedName("account")
        @Expose
        private String account;
        @SerializedName("bank")
        @Expose
        private String bank;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("ifsc")
        @Expose
        private String ifsc;
        @SerializedName("imps")
        @Expose
        private String imps;
        /**
         * Kept as the raw text from the server; no date parsing or format check happens here.
         */
        @SerializedName("last_success_date")
        @Expose
        private String lastSuccessDate;
        @SerializedName("last_success_imps")
        @Expose
        private String lastSuccessImps;
        @SerializedName("last_success_name")
        @Expose
        private String lastSuccessName;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("status")
        @Expose
        private String status;

        public String getAccount() {
            return account;
        }

        public String getBank() {
            return bank;
        }

        public String getId() {
            return id;
        }

        public String getIfsc() {
            return ifsc;
        }

        public String getImps() {
            return imps;
        }

        public String getLastSuccessDate() {
            return lastSuccessDate;
        }

        public String getLastSuccessImps() {
            return lastSuccessImps;
        }

        public String getLastSuccessName() {
            return lastSuccessName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIfsc(String ifsc) {
            this.ifsc = ifsc;
        }

        public void setImps(String imps) {
            this.imps = imps;
        }

        public void setLastSuccessDate(String lastSuccessDate) {
            this.lastSuccessDate = lastSuccessDate;
        }

        public void setLastSuccessImps(String lastSuccessImps) {
            this.lastSuccessImps = lastSuccessImps;
        }

        public void setLastSuccessName(String lastSuccessName) {
            this.lastSuccessName = lastSuccessName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }

    /**
     * Remitter record for this response. Identity and address values are Strings, while the limits
     * and the verification flag are boxed Integers that stay null when their keys are absent.
     */
    public static class REMITTERDETAILS implements Serializable {

        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("city")
        @Expose
        private String city;
        /**
         * consumedlimit, perm_txn_limit and remaininglimit are filled independently. Nothing here
         * checks that they agree with each other, so read each as sent.
         */
        @SerializedName("consumedlimit")
        @Expose
        private Integer consumedlimit;
        @SerializedName("id")
        @Expose
        private String id;
        /**
         * Gson expects a JSON number here; a JSON true or false under is_verified makes Gson throw
         * JsonSyntaxException instead of mapping it.
         */
        @SerializedName("is_verified")
        @Expose
        private Integer isVerified;
        @SerializedName("kycdocs")
        @Expose
        private String kycdocs;
        @SerializedName("kycstatus")
        @Expose
        private String kycstatus;
        /**
         * Held as a String, so leading zeros or a prefix are kept exactly as sent.
         */
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("perm_txn_limit")
        @Expose
        private Integer permTxnLimit;
        @SerializedName("pincode")
        @Expose
        private String pincode;
        @SerializedName("remaininglimit")
        @Expose
        private Integer remaininglimit;
        @SerializedName("state")
        @Expose
        private String state;

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public Integer getConsumedlimit() {
            return consumedlimit;
        }

        public String getId() {
            return id;
        }

        public Integer getIsVerified() {
            return isVerified;
        }

        public String getKycdocs() {
            return kycdocs;
        }

        public String getKycstatus() {
            return kycstatus;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public Integer getPermTxnLimit() {
            return permTxnLimit;
        }

        public String getPincode() {
            return pincode;
        }

        public Integer getRemaininglimit() {
            return remaininglimit;
        }

        public String getState() {
            return state;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setConsumedlimit(Integer consumedlimit) {
            this.consumedlimit = consumedlimit;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsVerified(Integer isVerified) {
            this.isVerified = isVerified;
        }

        public void setKycdocs(String kycdocs) {
            this.kycdocs = kycdocs;
        }

        public void setKycstatus(String kycstatus) {
            this.kycstatus = kycstatus;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPermTxnLimit(Integer permTxnLimit) {
            this.permTxnLimit = permTxnLimit;
        }

        public void setPincode(String pincode) {
            this.pincode = pincode;
        }

        public void setRemaininglimit(Integer remaininglimit) {
            this.remaininglimit = remaininglimit;
        }

        public void setState(String state) {
            this.state = state;
        }

    }

}
