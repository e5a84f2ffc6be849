/*
 * Holds one parsed JSON response as a tree of Gson-mapped objects. The top level carries error,
 * msg and status plus an Item; the Item carries an account, two balance strings and an Info; the
 * Info groups one Remitter with lists of Beneficiary and RemitterLimit entries, and each
 * RemitterLimit pairs a Limit with a Mode. Every nested type is a non-static inner class, so
 * building one with new needs an enclosing Dmt (outer.new Item()), and Java serialization of a
 * nested object also writes that enclosing Dmt. Each class pairs plain setters with with* methods
 * that change the same object and return it.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills each field from the JSON key named in its SerializedName. A key missing from the JSON
 * leaves a reference field null and a long field at 0.
 */
public class Dmt implements Serializable {

    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("item")
    @Expose
    private Item item;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON value: a string stays a
     * String, a number becomes a Double, an object becomes a map and an array becomes a list.
     * Callers must check the type before casting.
     */
    @SerializedName("msg")
    @Expose
    private Object msg;
    /**
     * This is a primitive, so an absent status reads as 0 and cannot be told apart from a status
     * of 0 that was actually sent.
     */
    @SerializedName("status")
    @Expose
    private long status;

    public String getError() {
        return error;
    }

    public Item getItem() {
        return item;
    }

    public Object getMsg() {
        return msg;
    }

    public long getStatus() {
        return status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /**
     * Returns a fixed label, never the field values, so logging an instance shows no response
     * data. Each nested class does the same with its own label.
     */
    @Override
    public String toString() {
        return "DMT";
    }

    /**
     * Changes this object rather than a copy and returns it, so calls chain. For example, new
     * Dmt().withStatus(1).withMsg("ok") sets both fields on the one instance.
     */
    public Dmt withError(String error) {
        this.error = error;
        return this;
    }

    public Dmt withItem(Item item) {
        this.item = item;
        return this;
    }

    public Dmt withMsg(Object msg) {
        this.msg = msg;
        return this;
    }

    public Dmt withStatus(long status) {
        this.status = status;
        return this;
    }

    /**
     * One entry of Info's beneficiary list. Every mapped field here is a String as received,
     * including id and status, so these values compare as text, not as numbers.
     */
    public class Beneficiary implements Serializable {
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
        /**
         * Has neither SerializedName nor Expose. A Gson set to require Expose neither reads nor
         * writes it, while a default Gson maps it to the key selectedMode. Within Beneficiary only
         * this field starts with a value, and it has a setter but no with* method.
         */
        private String selectedMode= "IMPS";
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

        /**
         * Falls back to IMPS whenever the field is null. That happens after setSelectedMode(null),
         * or when an instance is created without running field initializers, as Gson may do for an
         * inner class that has no usable no-arg constructor. Any non-null value, even an empty
         * string, is returned unchanged.
         */
        public String getSelectedMode() {
            if (null==selectedMode)
                return "IMPS";
            return selectedMode;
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

        /**
         * Stores the value without checking it. Passing null makes getSelectedMode report IMPS
         * again.
         */
        public void setSelectedMode(String selectedMode) {
            this.selectedMode = selectedMode;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "Dmt Benficiary";
        }

        /**
         * Like every with* method in these classes, this sets the field on this instance and
         * returns it for chaining.
         */
        public Beneficiary withAccount(String account) {
            this.account = account;
            return this;
        }

        public Beneficiary withBank(String bank) {
            this.bank = bank;
            return this;
        }

        public Beneficiary withId(String id) {
            this.id = id;
            return this;
        }

        public Beneficiary withIfsc(String ifsc) {
            this.ifsc = ifsc;
            return this;
        }

        public Beneficiary withImps(String imps) {
            this.imps = imps;
            return this;
        }

        public Beneficiary withLastSuccessDate(String lastSuccessDate) {
            this.lastSuccessDate = lastSuccessDate;
            return this;
        }

        public Beneficiary withLastSuccessImps(String lastSuccessImps) {
            this.lastSuccessImps = lastSuccessImps;
            return this;
        }

        public Beneficiary withLastSuccessName(String lastSuccessName) {
            this.lastSuccessName = lastSuccessName;
            return this;
        }

        public Beneficiary withMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Beneficiary withName(String name) {
            this.name = name;
            return this;
        }

        public Beneficiary withStatus(String status) {
            this.status = status;
            return this;
        }
    }

    /**
     * Reached through Item.getInfo(). Its lists hold inner-class instances that Gson builds one
     * per JSON array element, in array order.
     */
    public class Info implements Serializable {
        /**
         * Starts as null and stays null when the beneficiary key is absent, while an empty JSON
         * array gives an empty list. A null check and an isEmpty check therefore cover different
         * cases.
         */
        @SerializedName("beneficiary")
        @Expose
        private List<Beneficiary> beneficiary = null;
        @SerializedName("remitter")
        @Expose
        private Remitter remitter;
        /**
         * Same null rule as the beneficiary list. Each element carries its own code, and nothing
         * here prevents two elements with the same code.
         */
        @SerializedName("remitter_limit")
        @Expose
        private List<RemitterLimit> remitterLimit = null;

        /**
         * Returns the stored list itself, so a caller that adds or removes entries changes this
         * Info.
         */
        public List<Beneficiary> getBeneficiary() {
            return beneficiary;
        }

        public Remitter getRemitter() {
            return remitter;
        }

        public List<RemitterLimit> getRemitterLimit() {
            return remitterLimit;
        }

        /**
         * Keeps the reference passed in, so later changes to that list show through
         * getBeneficiary.
         */
        public void setBeneficiary(List<Beneficiary> beneficiary) {
            this.beneficiary = beneficiary;
        }

        public void setRemitter(Remitter remitter) {
            this.remitter = remitter;
        }

        public void setRemitterLimit(List<RemitterLimit> remitterLimit) {
            this.remitterLimit = remitterLimit;
        }

        @Override
        public String toString() {
            return "Dmt Info";
        }

        public Info withBeneficiary(List<Beneficiary> beneficiary) {
            this.beneficiary = beneficiary;
            return this;
        }

        public Info withRemitter(Remitter remitter) {
            this.remitter = remitter;
            return this;
        }

        public Info withRemitterLimit(List<RemitterLimit> remitterLimit) {
            this.remitterLimit = remitterLimit;
            return this;
        }
    }

    /**
     * Holds three amounts exactly as received and derives none of them from the others. Values
     * such as consumed 5000, remaining 20000 and total 25000 stay three independent numbers, and
     * nothing checks that consumed plus remaining equals total.
     */
    public class Limit implements Serializable {
        /**
         * Each amount is a primitive long, so an absent key reads as 0.
         */
        @SerializedName("consumed")
        @Expose
        private long consumed;
        @SerializedName("remaining")
        @Expose
        private long remaining;
        @SerializedName("total")
        @Expose
        private long total;

        public long getConsumed() {
            return consumed;
        }

        public long getRemaining() {
            return remaining;
        }

        public long getTotal() {
            return total;
        }

        public void setConsumed(long consumed) {
            this.consumed = consumed;
        }

        public void setRemaining(long remaining) {
            this.remaining = remaining;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        @Override
        public String toString() {
            return "Dmt Limit";
        }

        public Limit withConsumed(long consumed) {
            this.consumed = consumed;
            return this;
        }

        public Limit withRemaining(long remaining) {
            this.remaining = remaining;
            return this;
        }

        public Limit withTotal(long total) {
            this.total = total;
            return this;
        }
    }

    /**
     * One long under each of the imps and neft keys. Both read as 0 when absent.
     */
    public class Mode implements Serializable {
        @SerializedName("imps")
        @Expose
        private long imps;
        @SerializedName("neft")
        @Expose
        private long neft;

        public long getImps() {
            return imps;
        }

        public long getNeft() {
            return neft;
        }

        public void setImps(long imps) {
            this.imps = imps;
        }

        public void setNeft(long neft) {
            this.neft = neft;
        }

        @Override
        public String toString() {
            return "Dmt Mode";
        }

        public Mode withImps(long imps) {
            this.imps = imps;
            return this;
        }

        public Mode withNeft(long neft) {
            this.neft = neft;
            return this;
        }
    }

    /**
     * Mixes numeric and text fields. consumedlimit, isVerified, permTxnLimit and remaininglimit
     * are longs that read as 0 when absent, while id, kycstatus, pincode and the address parts are
     * Strings that stay null.
     */
    public class Remitter implements Serializable {
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("consumedlimit")
        @Expose
        private long consumedlimit;
        @SerializedName("id")
        @Expose
        private String id;
        /**
         * Stored as a number, not a boolean, so callers compare it against a value such as 1
         * rather than testing it as true or false.
         */
        @SerializedName("is_verified")
        @Expose
        private long isVerified;
        @SerializedName("kycdocs")
        @Expose
        private String kycdocs;
        @SerializedName("kycstatus")
        @Expose
        private String kycstatus;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("perm_txn_limit")
        @Expose
        private long permTxnLimit;
        @SerializedName("pincode")
        @Expose
        private String pincode;
        /**
         * Kept apart from the remaining value inside each RemitterLimit's Limit. Nothing in these
         * classes keeps the two in step.
         */
        @SerializedName("remaininglimit")
        @Expose
        private long remaininglimit;
        @SerializedName("state")
        @Expose
        private String state;

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public long getConsumedlimit() {
            return consumedlimit;
        }

        public String getId() {
            return id;
        }

        public long getIsVerified() {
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

        public long getPermTxnLimit() {
            return permTxnLimit;
        }

        public String getPincode() {
            return pincode;
        }

        public long getRemaininglimit() {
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

        public void setConsumedlimit(long consumedlimit) {
            this.consumedlimit = consumedlimit;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsVerified(long isVerified) {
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

        public void setPermTxnLimit(long permTxnLimit) {
            this.permTxnLimit = permTxnLimit;
        }

        public void setPincode(String pincode) {
            this.pincode = pincode;
        }

        public void setRemaininglimit(long remaininglimit) {
            this.remaininglimit = remaininglimit;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Fixed label; the remitter's name and mobile do not appear in it.
         */
        @Override
        public String toString() {
            return "Dmt Remitter";
        }

        public Remitter withAddress(String address) {
            this.address = address;
            return this;
        }

        public Remitter withCity(String city) {
            this.city = city;
            return this;
        }

        public Remitter withConsumedlimit(long consumedlimit) {
            this.consumedlimit = consumedlimit;
            return this;
        }

        public Remitter withId(String id) {
            this.id = id;
            return this;
        }

        public Remitter withIsVerified(long isVerified) {
            this.isVerified = isVerified;
            return this;
        }

        public Remitter withKycdocs(String kycdocs) {
            this.kycdocs = kycdocs;
            return this;
        }

        public Remitter withKycstatus(String kycstatus) {
            this.kycstatus = kycstatus;
            return this;
        }

        public Remitter withMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Remitter withName(String name) {
            this.name = name;
            return this;
        }

        public Remitter withPermTxnLimit(long permTxnLimit) {
            this.permTxnLimit = permTxnLimit;
            return this;
        }

        public Remitter withPincode(String pincode) {
            this.pincode = pincode;
            return this;
        }

        public Remitter withRemaininglimit(long remaininglimit) {
            this.remaininglimit = remaininglimit;
            return this;
        }

        public Remitter withState(String state) {
            this.state = state;
            return this;
        }
    }

    /**
     * One entry of Info's remitterLimit list. Its status is a long, while Beneficiary's status is
     * a String, so the same JSON key name is read differently in each class.
     */
    public class RemitterLimit implements Serializable {
        @SerializedName("code")
        @Expose
        private String code;
        /**
         * Null when the limit key is absent. Check it before calling getTotal or getRemaining.
         */
        @SerializedName("limit")
        @Expose
        private Limit limit;
        /**
         * Null when the mode key is absent, like limit.
         */
        @SerializedName("mode")
        @Expose
        private Mode mode;
        @SerializedName("status")
        @Expose
        private long status;

        public String getCode() {
            return code;
        }

        public Limit getLimit() {
            return limit;
        }

        public Mode getMode() {
            return mode;
        }

        public long getStatus() {
            return status;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setLimit(Limit limit) {
            this.limit = limit;
        }

        public void setMode(Mode mode) {
            this.mode = mode;
        }

        public void setStatus(long status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "Dmt Remitter Limit";
        }

        public RemitterLimit withCode(String code) {
            this.code = code;
            return this;
        }

        public RemitterLimit withLimit(Limit limit) {
            this.limit = limit;
            return this;
        }

        public RemitterLimit withMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public RemitterLimit withStatus(long status) {
            this.status = status;
            return this;
        }
    }

    /**
     * The object under the top-level item key. retailerAvlBal and walletBalance are Strings, so
     * arithmetic needs parsing first; for example, Double.parseDouble("1250.50") gives 1250.5.
     */
    public class Item implements Serializable {
        @SerializedName("account")
        @Expose
        private String account;
        /**
         * Null when the info key is absent. Callers reaching beneficiaries must check item and
         * info in turn.
         */
        @SerializedName("info")
        @Expose
        private Info info;
        @SerializedName("retailer_avl_bal")
        @Expose
        private String retailerAvlBal;
        @SerializedName("wallet_balance")
        @Expose
        private String walletBalance;

        public String getAccount() {
            return account;
        }

        public Info getInfo() {
            return info;
        }

        public String getRetailerAvlBal() {
            return retailerAvlBal;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public void setRetailerAvlBal(String retailerAvlBal) {
            this.retailerAvlBal = retailerAvlBal;
        }

        public void setWalletBalance(String walletBalance) {
            this.walletBalance = walletBalance;
        }

        @Override
        public String toString() {
            return "Dmt Item";
        }

        public Item withAccount(String account) {
            this.account = account;
            return this;
        }

        /**
         * Links an Info into this Item and returns this Item. The Info's own enclosing instance is
         * whatever Dmt it was built with.
         */
        public Item withInfo(Info info) {
            this.info = info;
            return this;
        }

        public Item withRetailerAvlBal(String retailerAvlBal) {
            this.retailerAvlBal = retailerAvlBal;
            return this;
        }

        public Item withWalletBalance(String walletBalance) {
            this.walletBalance = walletBalance;
            return this;
        }
    }
}
