/*
 * Builds and caches the Retrofit clients behind ApiService: a default one and one for distributor
 * users. Both parse JSON with Gson and deliver callbacks on the main thread. A cached client is
 * rebuilt when the base URL resolved through the "api.url" system property no longer matches the
 * one it was built with, and each rebuild also gets a new OkHttpClient.
 */
package com.velvevia.money.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    public static final String BASE_URL = "https://reseller.example/api/";

    public static int RESPONSE_YS = 1;
    public static int RESPONSE_NO = 0;
    public static int RESPONSE_UN = 2;
    private static final String BASE_D_URL = "https://reseller.example/api/";
    private static Retrofit retrofit = null;
    private static Retrofit dRetrofit = null;

    private static Retrofit getClient() {

        // Retrofit rejects a base URL whose path does not end in "/", so an "api.url" override
        // must keep the trailing slash or this build throws.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl(BASE_URL))) {
            retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(baseUrl(BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThreadExecutor())
                    .client(getOkHttpClient())
                    .build();
        }

        return retrofit;
    }

    /**
     * Matching ignores case, so "Distributor" also selects the second client. Any other value,
     * including an empty string, goes to the default one, and a null user throws
     * NullPointerException.
     */
    private static Retrofit getClient(String user) {
        if (user.equalsIgnoreCase("distributor")) {
            return getDClient();
        } else
            return getClient();
    }

    /**
     * BASE_D_URL and BASE_URL hold the same string, so the two clients reach the same server and
     * differ only in being cached separately.
     */
    private static Retrofit getDClient() {
        if (dRetrofit == null || !dRetrofit.baseUrl().toString().equals(baseUrl(BASE_D_URL))) {
            dRetrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(baseUrl(BASE_D_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThreadExecutor())
                    .client(getOkHttpClient())
                    .build();
        }

        return dRetrofit;
    }

    /**
     * The one setting for the server: the system property "api.url" when set (e.g. a test server),
     * otherwise the app's own URL. Api and ApiClient both build on it.
     */
    static String baseUrl(String appUrl) {
        return System.getProperty("api.url", appUrl);
    }

    /**
     * Call callbacks are posted to the main thread, also where Retrofit would use a background thread.
     */
    static Executor mainThreadExecutor() {
        return command -> new Handler(Looper.getMainLooper()).post(command);
    }

    /**
     * Both timeouts are in seconds, as getOkHttpClient applies them.
     */
    private static final int TIMEOUT_READ = 100;
    private static final int TIMEOUT_CONNECT = 100;

    public static ApiService getDService() {
        return getDClient().create(ApiService.class);
    }

    static OkHttpClient getOkHttpClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The level is read once per client build. Full bodies are logged only if the OkHttp tag
        // is loggable at DEBUG at that moment.
        interceptor.setLevel(Log.isLoggable("OkHttp", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);


        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();
    }

    public static ApiService getService() {
        return getClient().create(ApiService.class);
    }

    public static ApiService getService(String user) {
        return getClient(user).create(ApiService.class);
    }
}
