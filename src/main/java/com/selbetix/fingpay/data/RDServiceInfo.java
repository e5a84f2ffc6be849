package com.selbetix.fingpay.data;

/**
 * Attributes of the RD service's RDService element (the INFO reply's RD_SERVICE_INFO extra).
 * status is "READY" when a registered device is attached.
 */
public class RDServiceInfo {

    public String status;
    public String info;

    @Override
    public String toString() {
        return "RDService status=" + status + ", info=" + info;
    }
}
