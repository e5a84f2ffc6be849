package com.pelbevik.aepslib.interfaces;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient(String baseUrl) {

        OkHttpClient client = UnsafeOkHttpClient.getUnsafeOkHttpClient();

        // This builds a new Retrofit on every call and overwrites the static field. Retrofit
        // requires baseUrl to end with "/".
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }
}
