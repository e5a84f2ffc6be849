/*
 * Gson model of a reply that carries a pidoption number, a url and bankList. pidoption is a boxed
 * Integer, so a missing key stays null rather than 0. bankList stays one raw string and is not
 * split into entries here.
 */
package com.pelbevik.aepslib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataResponse {
    @SerializedName("pidoption")
    @Expose
    private Integer pidoption;
    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("bankList")
    @Expose
    private String bankList;

    public String getBankList() {
        return bankList;
    }

    public Integer getPidoption() {
        return pidoption;
    }

    public String getUrl() {
        return url;
    }

    public void setBankList(String bankList) {
        this.bankList = bankList;
    }

    public void setPidoption(Integer pidoption) {
        this.pidoption = pidoption;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
