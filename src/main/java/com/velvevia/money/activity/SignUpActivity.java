package com.velvevia.money.activity;

import com.velvevia.money.activity.distributer.AddRetailerActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * Self sign-up from the login screen. It is the retailer registration form of
 * AddRetailerActivity (same fields, checks and add_retailer.php request); only the request differs,
 * because no distributor is signed in to register the account under.
 */
public class SignUpActivity extends AddRetailerActivity {

    /**
     * Nobody is signed in, so there is no token or agent id to send: the request carries only the
     * new account's own details.
     */
    @Override
    protected HashMap<String, RequestBody> newRequestMap() {
        return new HashMap<>();
    }
}
