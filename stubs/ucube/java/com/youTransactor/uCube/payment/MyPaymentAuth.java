/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * MyPaymentAuth: the online authorization step. It posts the request fields and the card number
 * read (card_no) as JSON to NetworkController.BASE_URL and keeps the reply in MyConst. A reply
 * whose "status" is success, approved, true or 1 approves the payment; any other reply declines
 * it, and no reply (network error) ends it as CONN_TIME_OUT.
 */
package com.youTransactor.uCube.payment;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youTransactor.uCube.LogManager;
import com.youTransactor.uCube.rest.NetworkController;
import com.youTransactor.uCube.rest.RequestParams;
import com.youTransactor.uCube.rpc.MyConst;

import java.io.IOException;

public class MyPaymentAuth {
    private final Context context;
    private final PaymentService paymentService;
    private final RequestParams requestParams;

    public MyPaymentAuth(Context context, PaymentService paymentService, RequestParams requestParams) {
        this.context = context;
        this.paymentService = paymentService;
        this.requestParams = requestParams;
    }

    PaymentState authorize(String cardNumber) {
        String reply;
        try {
            JsonObject request = new Gson().toJsonTree(requestParams).getAsJsonObject();
            request.addProperty("card_no", cardNumber);
            reply = NetworkController.post(request.toString());
        } catch (IOException e) {
            LogManager.debug("PaymentAuth", "no reply: " + e);
            return PaymentState.CONN_TIME_OUT;
        }
        MyConst.setResponsejson(reply);
        try {
            JsonElement element = JsonParser.parseString(reply);
            if (element.isJsonObject()) {
                JsonObject json = element.getAsJsonObject();
                String status = json.has("status") && !json.get("status").isJsonNull() ? json.get("status").getAsString() : "";
                if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("approved")
                        || status.equalsIgnoreCase("true") || status.equals("1")) {
                    return PaymentState.APPROVED;
                }
            }
        } catch (RuntimeException e) {
            LogManager.debug("PaymentAuth", "unreadable reply: " + reply);
        }
        return PaymentState.DECLINED;
    }
}
