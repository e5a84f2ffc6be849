package com.selbetix.fingpay.data;

/**
 * Request fields for an Aadhaar pay (fingerprint or iris). They are exactly the cash withdrawal
 * fields, transaction type "M".
 */
public class AadhaarPayDataModel extends CashWithdrawalDataModel {
}
