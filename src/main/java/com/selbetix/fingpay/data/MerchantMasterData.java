package com.selbetix.fingpay.data;

/**
 * The merchant record kept as JSON in the MERCHANT_DATA preference. Its id is the merchant id of
 * every request and the path segment of the bank and payment type URLs.
 */
public class MerchantMasterData {

    private int id;

    public int getId() {
        return id;
    }
}
