package com.pelbevik.aepslib.model.BalanceEnquiryResp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelbevik.aepslib.model.Data;

/**
 * Reply of the balanceenquiry call (and, through CashWithdrawlModel, of cashwithdrawl). status
 * "0" is success and is handed back to the caller as statusCode together with data.
 */
public class BalanceEnquiryModel {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("closeScreen")
    @Expose
    private Boolean closeScreen;
    @SerializedName("data")
    @Expose
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getCloseScreen() {
        return closeScreen;
    }

    public Data getData() {
        return data;
    }
}
