/*
 * Builds one Retrofit instance with a fresh OkHttpClient, Gson conversion and the RxJava call
 * adapter, creates the service proxy once, and returns that same proxy on every getService call.
 */
package com.garteno.framework.net.retrofit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service S for one base url.
 */
public class RetrofitManager<S> {
    private final S service;

    /**
     * Retrofit's builder throws IllegalArgumentException for a malformed base url or one whose
     * path does not end in a slash.
     */
    public RetrofitManager(String baseUrl, Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        service = retrofit.create(serviceClass);
    }

    public S getService() {
        return service;
    }
}
