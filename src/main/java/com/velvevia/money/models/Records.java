/*
 * Gson maps the outlet lookup reply onto Records and its nested DATA, matching JSON keys through
 * the SerializedName names rather than the field names. Both classes are Serializable, so a parsed
 * reply can be passed whole, for example as an Intent extra. DATA must keep implementing it, or
 * serializing a Records that holds one fails. Readers check getERRORCODE before trusting getDATA.
 */
package com.velvevia.money.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the AEPS outlet lookup (findRecord). ERROR_CODE 0 means an outlet record exists, and
 * DATA then carries the outlet id, its approval status and the KYC details stored for it.
 */
public class Records implements Serializable {

    /**
     * Boxed Integer, so a reply without ERROR_CODE leaves it null. Compare with
     * Integer.valueOf(0).equals(...) or check for null before unboxing, or a NullPointerException
     * follows.
     */
    @SerializedName("ERROR_CODE")
    @Expose
    private Integer eRRORCODE;
    /**
     * Null when the reply has no DATA key. getDATA returns it as is, so callers check it before
     * reading outlet fields.
     */
    @SerializedName("DATA")
    @Expose
    private DATA dATA;

    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public DATA getDATA() {
        return dATA;
    }

    /**
     * The outlet record. Every value is kept as the string sent; an absent key reads as null.
     */
    public static class DATA implements Serializable {

        @SerializedName("outletid")
        @Expose
        private String outletid;
        /**
         * The status is the raw string sent, so any test on it is a string comparison; nothing
         * here maps it to fixed values.
         */
        @SerializedName("outlet_status")
        @Expose
        private String outletStatus;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("middle_name")
        @Expose
        private String middleName;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("pan_no")
        @Expose
        private String panNo;
        @SerializedName("aadhaar")
        @Expose
        private String aadhaar;
        @SerializedName("aadhaarimg")
        @Expose
        private String aadhaarimg;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("district")
        @Expose
        private String district;
        @SerializedName("state")
        @Expose
        private String state;
        /**
         * Kept as text, and nothing here parses it into a date, so its format is whatever the
         * reply carries.
         */
        @SerializedName("dob")
        @Expose
        private String dob;
        /**
         * A string keeps leading zeros that a numeric type would drop.
         */
        @SerializedName("pincode")
        @Expose
        private String pincode;
        @SerializedName("company")
        @Expose
        private String company;

        public String getOutletid() {
            return outletid;
        }

        public String getOutletStatus() {
            return outletStatus;
        }

        public String getMobile() {
            return mobile;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getPanNo() {
            return panNo;
        }

        public String getAadhaar() {
            return aadhaar;
        }

        public String getAadhaarimg() {
            return aadhaarimg;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getState() {
            return state;
        }

        public String getDob() {
            return dob;
        }

        public String getPincode() {
            return pincode;
        }

        public String getCompany() {
            return company;
        }
    }
}
