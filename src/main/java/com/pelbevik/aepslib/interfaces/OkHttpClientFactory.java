/*
 * Builds a new OkHttpClient on every call, allowing up to 40 seconds to connect and 60 seconds for
 * each read or write before failing.
 */
package com.pelbevik.aepslib.interfaces;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {

    public static OkHttpClient getOkHttpClient() {
        // Uses the platform's default certificate and hostname checks
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        return builder.build();
    }
}
