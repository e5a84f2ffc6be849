package com.selbetix.fingpay.data;

/**
 * Reply of the Aadhaar pay, iris, cash withdrawal and cash deposit services. Status code 10006
 * means the session has ended.
 */
public class TransactionResponse extends GeneralResponse {

    private int statusCode;
    private TransactionPrintModel data;

    public int getStatusCode() {
        return statusCode;
    }

    public TransactionPrintModel getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + ", statusCode=" + statusCode
                + (data == null ? "" : ", rrn=" + data.getBankRRN() + ", amount=" + data.getTransactionAmount());
    }
}
