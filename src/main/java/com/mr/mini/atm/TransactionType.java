package com.mr.mini.atm;

/**
 * Card transactions of the Mini ATM. code is the EMV transaction type (tag 9C) given to the card
 * reader; label is what the backend stores as txn_type.
 */
public enum TransactionType {
    WITHDRAWAL(0x01, "Cash Withdrawal"),
    INQUIRY(0x31, "Balance Inquiry");

    private final int code;
    private final String label;

    TransactionType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
