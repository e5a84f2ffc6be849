package com.velvevia.money.api;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services for the reseller API. The default client and the distributor client are
 * separate instances; each is created on first use and then reused.
 */
public class Api {
    public static final String BASE_URL = "https://reseller.example/api/";

    public static int RESPONSE_YS = 1;
    public static int RESPONSE_NO = 0;
    public static int RESPONSE_UN = 2;
    private static final String BASE_D_URL = "https://reseller.example/api/";
    private static Retrofit retrofit = null;
    private static Retrofit dRetrofit = null;

    private static Retrofit getClient() {

        if (retrofit == null) {
            retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }

        return retrofit;
    }

    private static Retrofit getClient(String user) {
        // The match ignores case, so "Distributor" also picks the distributor client. Any other
        // value uses the default client, and a null user throws.
        if (user.equalsIgnoreCase("distributor")) {
            return getDClient();
        } else
            return getClient();
    }

    private static Retrofit getDClient() {
        if (dRetrofit == null) {
            dRetrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(BASE_D_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }

        return dRetrofit;
    }

    /**
     * Both are in seconds: up to 100 s to connect, and up to 100 s waiting on each read.
     */
    private static final int TIMEOUT_READ = 100;
    private static final int TIMEOUT_CONNECT = 100;

    public static ApiService getDService() {
        Retrofit retrofit = getDClient();
        ApiService service = retrofit.create(ApiService.class);
        return service;
    }

    /**
     * Each Retrofit gets its own new OkHttpClient, so the two clients share no connection pool.
     */
    private static OkHttpClient getOkHttpClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Full bodies are logged only when the "OkHttp" tag is loggable at DEBUG; otherwise
        // nothing is logged.
        interceptor.setLevel(Log.isLoggable("OkHttp", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);


        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();

        return okHttpClient;
    }

    public static ApiService getService() {

        Retrofit retrofit = getClient();

        ApiService service = retrofit.create(ApiService.class);
        return service;
    }

    public static ApiService getService(String user) {

        Retrofit retrofit = getClient(user);

        ApiService service = retrofit.create(ApiService.class);
        return service;
    }
}
