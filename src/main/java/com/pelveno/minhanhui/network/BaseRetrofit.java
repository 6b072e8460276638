/*
 * Provides static helpers that wrap string maps as multipart RequestBody parts, and a lazily
 * created singleton. The singleton holds an MRetrofitInterface built against api.BASE_URL_V2 with
 * Gson conversion and an RxJava call adapter. Callback2 uses generateRequestBody to build its
 * token-refresh request.
 */
package com.pelveno.minhanhui.network;

import com.google.gson.Gson;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.utils.L;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseRetrofit {

    private int reTokenTime;
    private int tokenTime;

    private final MRetrofitInterface apiService;

    public static Map<String, RequestBody> generateRequestBody(Map<String,String> map) {
        Map<String,RequestBody> bodyMap = new HashMap<>();
        for (String key : map.keySet()) {
            // A null value becomes an empty part, so every key is still sent; all parts use the
            // multipart/form-data media type. For example, {"a": null} yields a part "a" with an
            // empty body.
            bodyMap.put(key, RequestBody.create(MediaType.parse("multipart/form-data"),map.get(key)==null?"":map.get(key)));
        }
        return bodyMap;
    }


    /**
     * IdentityHashMap compares keys by reference, so two distinct String objects with the same
     * text stay separate entries and the field name can repeat in one request.
     */
    public static IdentityHashMap<String,RequestBody> getIdentityMap(IdentityHashMap<String,String> map){
        // The whole input map is logged as JSON before it is converted.
        L.e(new Gson().toJson(map));
        IdentityHashMap<String,RequestBody> identityHashMap=new IdentityHashMap<>();
        for (String key : map.keySet()) {
            identityHashMap.put(key, RequestBody.create(MediaType.parse("multipart/form-data"),map.get(key)==null?"":map.get(key)));
        }
        return identityHashMap;
    }

    private static BaseRetrofit instance = null;
    private BaseRetrofit() {
        apiService = new Retrofit.Builder()
                .baseUrl(api.BASE_URL_V2)
                // 解析方法
                .addConverterFactory(GsonConverterFactory.create())
                // 支持RxJava
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(MRetrofitInterface.class);
    }

    // 双重检查加锁的懒汉式单例
    public static BaseRetrofit getInstance() {
        if(instance==null) {
            synchronized (BaseRetrofit.class) {
                // The inner check, run under the lock, keeps two threads that both saw null from
                // each building an instance.
                if(instance==null) {
                    instance = new BaseRetrofit();
                }
            }
        }
        return instance;
    }


    /**
     * Every caller receives the same service object, created once in the private constructor.
     */
    public MRetrofitInterface getApiService() {
        return apiService;
    }
}
