/*
 * Loads the signed-in user's profile through a chain of up to three requests and caches the merged
 * result as JSON under "user_info" in SPUtils. getUserInfo fetches UserInfoData and passes it to
 * getBasicInfo, which attaches the basic data and saves it. If the user is a dealer, getDealerInfo
 * then attaches the dealer data and saves again. Each step rereads "access_token" and stops
 * silently when it is empty. When Callback2 reports a refreshed token through updateToken, the
 * step repeats its own request with the same data. An AuthModel must be constructed before any
 * method runs, since the constructor fills the static context and Retrofit interfaces that every
 * method uses.
 */
package com.pelveno.minhanhui.model;

import android.content.Context;

import com.google.gson.Gson;
import com.pelveno.minhanhui.MeApplication;
import com.pelveno.minhanhui.dao.DealerInfoData;
import com.pelveno.minhanhui.dao.UserBasicData;
import com.pelveno.minhanhui.dao.UserInfoData;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitDealerInterface;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.Objects;

public class AuthModel {

    /**
     * These static fields are shared by every instance, and each new AuthModel overwrites them.
     */
    private static MRetrofitInterface mRetrofitInterface;

    private static MRetrofitDealerInterface mRetrofitDealerInterface;

    private static Context mContext;

    private static String token;

    public AuthModel() {
        mContext = MeApplication.getApplication().getApplicationContext();
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        mRetrofitDealerInterface = RetrofitManager.create(MRetrofitDealerInterface.class);
        // The token read here is read again before every request, so a token stored by a refresh
        // in the meantime is the one sent.
        token = Objects.requireNonNull(SPUtils.get(mContext, "access_token", "")).toString();
    }


    public void getUserInfo(){
        token = Objects.requireNonNull(SPUtils.get(mContext, "access_token", "")).toString();
        // An empty token means nobody is logged in, so the method returns without a request and
        // without any callback.
        if (token.equals("")) return;
        mRetrofitInterface.getUserInfo(token).enqueue(new Callback2<UserInfoData>() {
            @Override
            public void fail(String msg) {
                T.showShort(mContext,msg);
            }

            @Override
            public void success(UserInfoData data) {
                L.e("========getUserInfo========");
                // The same UserInfoData object is passed down the chain, where later steps modify
                // it and persist it.
                getBasicInfo(data);
            }

            @Override
            public void updateToken() {
                // Callback2 calls this after it has stored a new access token; rerunning the
                // method rereads that token and repeats the request.
                getUserInfo();
            }
        });
    }


    public  void getBasicInfo(UserInfoData data){
        token = Objects.requireNonNull(SPUtils.get(mContext, "access_token", "")).toString();
        if (token.equals(""))return;
        mRetrofitInterface.getUserBasicInfo(token, api.CSRF).enqueue(new Callback2<UserBasicData>() {

            @Override
            public void fail(String msg) {
                T.showShort(mContext,msg);
            }

            @Override
            public void success(UserBasicData basicData) {
                L.e("========getUserBasicInfo========");
              if (basicData != null){
                  data.setUserBasicData(basicData);
                  // The cache is written before the dealer check, so a non-dealer ends with a
                  // saved profile and a dealer's entry is overwritten later.
                  SPUtils.put(mContext,"user_info",new Gson().toJson(data));
                  if (data.isIs_dealer()){
                      getDealerInfo(data);
                  }
              }
            }

            @Override
            public void updateToken() {
                getBasicInfo(data);
            }
        });
    }




    public void getDealerInfo(UserInfoData data){
        token = Objects.requireNonNull(SPUtils.get(mContext, "access_token", "")).toString();
        if (token.equals(""))return;
          mRetrofitDealerInterface.getDealerInfo(token).enqueue(new Callback2<DealerInfoData>() {
              @Override
              public void fail(String msg) {
                  T.showShort(mContext,msg);
              }

              @Override
              public void success(DealerInfoData dealerInfo) {
                  L.e("========getDealerInfo========");

                  if (dealerInfo != null){
                      data.setDealerInfoData(dealerInfo);
                      // This overwrites "user_info" with the object that now holds both the basic
                      // data and the dealer data.
                      SPUtils.put(mContext,"user_info",new Gson().toJson(data));
                    }

              }

              @Override
              public void updateToken() {
                getDealerInfo(data);
              }
          });
    }


}
