package aeps.roundpay.solutions.com.mylibrary.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the host backend's FingPay detail request: the transaction id it issued, or a message
 * saying why it issued none.
 */
public class RechargeResponse {
    @SerializedName("TRANSACTION_ID")
    @Expose
    private String TRANSACTION_ID;
    @SerializedName("MESSAGE")
    @Expose
    private String MESSAGE;

    public String getTRANSACTION_ID() {
        return TRANSACTION_ID;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }
}
