package com.selbetix.fingpay.data;

/**
 * Reply of the balance enquiry service. Status code 10006 means the session has ended.
 */
public class BalanceEnquiryResponse extends GeneralResponse {

    private int statusCode;
    private BalanceInquiryResponseModel data;

    public int getStatusCode() {
        return statusCode;
    }

    public BalanceInquiryResponseModel getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + ", statusCode=" + statusCode
                + (data == null ? "" : ", rrn=" + data.getBankRRN() + ", balance=" + data.getBalanceAmount());
    }
}
