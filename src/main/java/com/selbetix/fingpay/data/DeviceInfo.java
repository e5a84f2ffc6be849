/*
 * Mutable holder of six device attribute strings, each with a getter and setter that store and
 * return the value unchanged.
 */
package com.selbetix.fingpay.data;

/**
 * Attributes of the RD service's DeviceInfo element (the INFO reply's DEVICE_INFO extra).
 */
public class DeviceInfo {

    /**
     * All six start null and stay null until their setters run.
     */
    private String dpId;
    private String rdsId;
    private String rdsVer;
    private String dc;
    private String mi;
    private String mc;

    public String getDpId() {
        return dpId;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public String getRdsId() {
        return rdsId;
    }

    public void setRdsId(String rdsId) {
        this.rdsId = rdsId;
    }

    public String getRdsVer() {
        return rdsVer;
    }

    public void setRdsVer(String rdsVer) {
        this.rdsVer = rdsVer;
    }

    public String getDc() {
        return dc;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public String getMi() {
        return mi;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    @Override
    public String toString() {
        // Prints every field as it is, a null one as the word null; unlike CaptureResponse it
        // hides nothing.
        return "DeviceInfo dpId=" + dpId + ", rdsId=" + rdsId + ", rdsVer=" + rdsVer
                + ", dc=" + dc + ", mi=" + mi + ", mc=" + mc;
    }
}
