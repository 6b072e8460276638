package com.pelveno.minhanhui.network;

import com.pelveno.minhanhui.network.api.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Retrofit on first use, with BASE_URL_V2 and a Gson converter, and reuses it for every
 * service created afterwards.
 */
public class RetrofitManager {

    private static Retrofit retrofit;

    public static synchronized <T> T create(Class<T> service) {
        // synchronized makes concurrent first calls build only one instance.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(api.BASE_URL_V2)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
