package com.velvevia.money.api;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the reseller API with RxJava2 support, for the ApiService endpoints that return
 * Single. Same server and OkHttp setup as Api; built on first use and reused while the URL stays.
 */
public class ApiClient {
    private static Retrofit retrofit = null;

    public static Retrofit getClient(Context context) {
        String url = Api.baseUrl(Api.BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .callbackExecutor(Api.mainThreadExecutor())
                    .client(Api.getOkHttpClient())
                    .build();
        }
        return retrofit;
    }
}
