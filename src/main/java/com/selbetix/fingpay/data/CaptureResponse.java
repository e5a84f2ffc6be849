/*
 * Holds one capture's values as plain strings, set one by one through setters, with getters for
 * only errInfo, sessionKey, hmac and piddata. No setter checks or converts its input, so counts
 * and scores stay text and an unset field stays null. toString gives a log line that names the
 * encrypted parts without showing them.
 */
package com.selbetix.fingpay.data;

/**
 * A biometric capture as the RD service returned it in PID_DATA: the Resp status, the device
 * details, and the encrypted block (session key, hmac and pid data). It travels inside every
 * transaction request as captureResponse.
 */
public class CaptureResponse {

    /**
     * Status of the capture; errInfo is the only part of it readable through a getter.
     */
    private String errCode;
    private String errInfo;
    /**
     * Counts, type and quality of the capture, kept as text as they came.
     */
    private String fCount;
    private String fType;
    private String iCount;
    private String nmPoints;
    private String qScore;
    /**
     * Device and RD service identifiers, the same attributes DeviceInfo holds.
     */
    private String dpID;
    private String rdsID;
    private String rdsVer;
    private String dc;
    private String mi;
    private String mc;
    private String ci;
    /**
     * The encrypted block; toString reports only whether each of these three is null.
     */
    private String sessionKey;
    private String hmac;
    private String pidDatatype;
    private String piddata;

    public String getErrInfo() {
        return errInfo;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getHmac() {
        return hmac;
    }

    public String getPiddata() {
        return piddata;
    }

    /**
     * Setters store the argument unchanged; passing null clears the field.
     */
    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public void setfCount(String fCount) {
        this.fCount = fCount;
    }

    public void setfType(String fType) {
        this.fType = fType;
    }

    public void setiCount(String iCount) {
        this.iCount = iCount;
    }

    public void setNmPoints(String nmPoints) {
        this.nmPoints = nmPoints;
    }

    public void setqScore(String qScore) {
        this.qScore = qScore;
    }

    public void setDpID(String dpID) {
        this.dpID = dpID;
    }

    public void setRdsID(String rdsID) {
        this.rdsID = rdsID;
    }

    public void setRdsVer(String rdsVer) {
        this.rdsVer = rdsVer;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    public void setPidDatatype(String pidDatatype) {
        this.pidDatatype = pidDatatype;
    }

    public void setPiddata(String piddata) {
        this.piddata = piddata;
    }

    /**
     * Status and device details only; the encrypted block is reported by its presence, so it
     * never reaches the log.
     */
    @Override
    public String toString() {
        // Only null prints as none, so an empty sessionKey of "" still prints present. fType has a
        // setter but is left out of this line.
        return "CaptureResponse errCode=" + errCode + ", errInfo=" + errInfo + ", fCount=" + fCount
                + ", iCount=" + iCount + ", nmPoints=" + nmPoints + ", qScore=" + qScore
                + ", dpID=" + dpID + ", rdsID=" + rdsID + ", rdsVer=" + rdsVer + ", dc=" + dc
                + ", mi=" + mi + ", mc=" + mc + ", ci=" + ci
                + ", sessionKey=" + (sessionKey == null ? "none" : "present")
                + ", hmac=" + (hmac == null ? "none" : "present")
                + ", pidDatatype=" + pidDatatype
                + ", piddata=" + (piddata == null ? "none" : "present");
    }
}
