package com.selbetix.fingpay.data;

/**
 * Data of a balance enquiry reply: the receipt fields, of which the balance and the RRN are read.
 */
public class BalanceInquiryResponseModel extends TransactionPrintModel {
}
