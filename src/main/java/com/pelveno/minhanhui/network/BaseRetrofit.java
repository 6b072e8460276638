package com.pelveno.minhanhui.network;

import com.google.gson.e;
import com.pelveno.minhanhui.network.api.MRefrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.utils.L;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import okhttp3.ab;
import okhttp3.v;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseRetrofit {

    private int reTokenTime;
    private int tokenTime;

    private final MRefrofitInterface apiService;

    public static Map<String, ab> generateRequestBody(Map<String,String> map) {
        Map<String,ab> map2 = new HashMap<>();
        for (String it : map.keySet()) {
            map2.put(it, ab.create(v.a("multipart/form-data"),map.get(it)==null?"":map.get(it)));
        }
        return map2;
    }


    public static IdentityHashMap<String,ab> gerIdentitiMap(IdentityHashMap<String,String> map){
        L.e(new e().a(map));
        IdentityHashMap<String,ab> identityHashMap=new IdentityHashMap<>();
        for (String it : map.keySet()) {
            identityHashMap.put(it, ab.create(v.a("multipart/form-data"),map.get(it)==null?"":map.get(it)));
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
                .create(MRefrofitInterface.class);
    }

    // 双重检查加锁的懒汉式单例
    public static BaseRetrofit getInstance() {
        if(instance==null) {
            synchronized (BaseRetrofit.class) {
                if(instance==null) {
                    instance = new BaseRetrofit();
                }
            }
        }
        return instance;
    }


    public MRefrofitInterface getApiService() {
        return apiService;
    }
}
