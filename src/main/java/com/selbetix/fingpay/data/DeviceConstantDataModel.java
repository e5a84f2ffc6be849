package com.selbetix.fingpay.data;

/**
 * Data block of the payment type service: the UPI and the Aadhaar auth 2.0 constants.
 */
public class DeviceConstantDataModel {

    private UPIConstantData upiConstantData;
    private AuthConstantData auth2_0ConstantData;

    public UPIConstantData getUpiConstantData() {
        return upiConstantData;
    }

    public AuthConstantData getAuth2_0ConstantData() {
        return auth2_0ConstantData;
    }
}
