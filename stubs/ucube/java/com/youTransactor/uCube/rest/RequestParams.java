/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * RequestParams: the fields of the authorization request, sent as JSON under these names.
 */
package com.youTransactor.uCube.rest;

public class RequestParams {
    private String remark;
    private String amt;
    private String tipamt;
    private String requestcode;
    private String imei;
    private String imsi;
    private String mid;
    private String srno;
    private String username;
    private String password;
    private String companyid;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setTipamt(String tipamt) {
        this.tipamt = tipamt;
    }

    public void setRequestcode(String requestcode) {
        this.requestcode = requestcode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setSrno(String srno) {
        this.srno = srno;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
}
