package com.selbetix.fingpay.data;

/**
 * Reply of the payment type service.
 */
public class PTypeResponse extends GeneralResponse {

    private DeviceConstantDataModel data;

    public DeviceConstantDataModel getData() {
        return data;
    }
}
