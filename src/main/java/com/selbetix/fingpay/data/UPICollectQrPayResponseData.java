package com.selbetix.fingpay.data;

/**
 * Data of a UPI QR collect reply: the text to show as a QR code.
 */
public class UPICollectQrPayResponseData {

    private String qrString;

    public String getQrString() {
        return qrString;
    }
}
