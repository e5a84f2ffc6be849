package com.pelbevik.aepslib.interfaces;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private static final String GATEWAY_URL = "https://services.aeps-gateway.example:8443/AEPSAPI/customer/";
    private static Retrofit retrofit = null;

    /**
     * The one setting for the AEPS gateway: the system property "aeps.url" (e.g. a test gateway),
     * when set, replaces the gateway's own customer API address at the start of url. Unset, url stays.
     */
    public static String gatewayUrl(String url) {
        String base = System.getProperty("aeps.url");
        return base != null && url.startsWith(GATEWAY_URL) ? base + url.substring(GATEWAY_URL.length()) : url;
    }

    public static Retrofit getClient(String baseUrl) {

        OkHttpClient client = OkHttpClientFactory.getOkHttpClient();

        // This builds a new Retrofit on every call and overwrites the static field. Retrofit
        // requires baseUrl to end with "/".
        retrofit = new Retrofit.Builder()
                .baseUrl(gatewayUrl(baseUrl))
                .client(client)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }
}
