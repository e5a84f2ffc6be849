/*
 * Carries the customer identifier and the bank IIN with setters only; it is filled either through
 * the three-argument constructor or through the empty one and then the setters.
 */
package com.selbetix.fingpay.data;

/**
 * The customer's Aadhaar number with the IIN of the chosen bank (empty when none was chosen).
 */
public class P2CardnumberORUID {

    private String nationalBankIdentificationNumber;
    /**
     * An int, so an indicator that was never set reads 0 rather than null.
     */
    private int indicatorforUID;
    private String adhaarNumber;

    public P2CardnumberORUID() {

    }

    /**
     * Arguments are stored as given, in the order bank IIN, indicator, Aadhaar number.
     */
    public P2CardnumberORUID(String nationalBankIdentificationNumber, int indicatorforUID, String adhaarNumber) {
        this.nationalBankIdentificationNumber = nationalBankIdentificationNumber;
        this.indicatorforUID = indicatorforUID;
        this.adhaarNumber = adhaarNumber;
    }

    public void setNationalBankIdentificationNumber(String nationalBankIdentificationNumber) {
        this.nationalBankIdentificationNumber = nationalBankIdentificationNumber;
    }

    public void setIndicatorforUID(int indicatorforUID) {
        this.indicatorforUID = indicatorforUID;
    }

    public void setAdhaarNumber(String adhaarNumber) {
        this.adhaarNumber = adhaarNumber;
    }
}
