package com.selbetix.fingpay.data;

/**
 * Reply of the UPI QR collect service, shown by UpiQrScreen.
 */
public class UPICollectQrPayResponse extends GeneralResponse {

    private UPICollectQrPayResponseData data;

    public UPICollectQrPayResponseData getData() {
        return data;
    }
}
