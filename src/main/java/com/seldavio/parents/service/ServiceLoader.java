package com.seldavio.parents.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.seldavio.parents.R;
import com.seldavio.parents.SchoolApplication;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. Every service made after reCreate talks to the url given there;
 * before any reCreate the base_url string plus "/api/" is used.
 */
public class ServiceLoader {

    private static Retrofit retrofit;

    public static <S> S createService(Class<S> serviceClass) {
        if (retrofit == null) {
            retrofit = build(SchoolApplication.context.getString(R.string.base_url) + "/api/");
        }
        return retrofit.create(serviceClass);
    }

    public static void reCreate(Context context, String url) {
        retrofit = build(url);
    }

    private static Retrofit build(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(new OkHttpClient())
                // Replies reach the callbacks on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
