/*
 * Lazily builds one Retrofit instance with a Gson converter and hands out its Api proxy, created
 * once in the constructor and shared by every caller. getInstance is synchronized, so two threads
 * can't build two clients.
 */
package com.allefen.videoeditor.adsinit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Null until the first getInstance call.
     */
    private static RetrofitClient instance;
    private final Api api;

    private RetrofitClient() {
        // Every call names its full URL (Api's @Url); the base URL is only Retrofit's required default.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                // answers reach their callbacks on the main thread, which they update
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        api = retrofit.create(Api.class);
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
