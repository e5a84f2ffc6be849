package com.selbetix.fingpay.data;

/**
 * One bank of the bank list: its name and its IIN. The IIN goes into
 * P2CardnumberORUID.nationalBankIdentificationNumber when the bank is picked.
 */
public class BankDetailsMasterDataModel {

    private String bankName;
    private String iinno;

    public String getBankName() {
        return bankName;
    }

    public String getIinno() {
        return iinno;
    }

    /**
     * The bank name alone, because the search box filters the adapter on toString().
     */
    @Override
    public String toString() {
        return bankName;
    }
}
