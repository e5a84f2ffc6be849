package com.selbetix.fingpay.data;

/**
 * Common envelope of every FingPay service reply: a status flag and a message. The session check
 * reads only these two; the other responses extend this class with their own data.
 */
public class GeneralResponse {

    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "status=" + status + ", message=" + message;
    }
}
