package com.pelbevik.aepslib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network (Wi-Fi, mobile or any other) at the moment
 * of the call. MyUtils and UtilMethods check through it.
 */
public class ConnectivityCheckUtility {
    private final ConnectivityManager connectivityManager;

    public ConnectivityCheckUtility(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isInternetAvailable() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
