/*
 * A Retrofit callback for endpoints that wrap data in Result<T>; it turns each outcome into a
 * success, fail or updateToken call on the subclass. When a SmartRefreshLayout is given, its
 * refresh and load-more animations are stopped on every response or failure. Result code 0
 * delivers the data, -1 sends the user to login, and -2 starts refreshToken. refreshToken posts
 * the stored refresh_token and, if that succeeds, stores the new access token and expiry, then
 * calls updateToken so the subclass can reissue its request. Code 1 and any other code go to fail.
 * A refresh that fails in any way sends the user to login and calls neither fail nor updateToken.
 */
package com.pelveno.minhanhui.network;

import android.widget.Toast;

import com.google.gson.Gson;
import com.pelveno.minhanhui.MeApplication;
import com.pelveno.minhanhui.dao.RegisterData;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.Result;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class Callback2<T> implements Callback<Result<T>> {

    /**
     * This is null when the no-argument constructor is used, and finishSmartSFL then does nothing.
     */
    private SmartRefreshLayout refreshLayout;

    public Callback2(SmartRefreshLayout refreshLayout){
        this.refreshLayout = refreshLayout;
    }

    public Callback2() {
    }

    private void finishSmartSFL(){

            if (refreshLayout != null){
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }


    public abstract void success(T container);

    public abstract void fail(String msg);

    public abstract void updateToken();



    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {

        // The request URL and the error text are logged before the failure is mapped to a message.
        L.e(new Gson().toJson(call.request().url()));
        L.e(t.getMessage());
        finishSmartSFL();
        String msg;
        // ConnectException is checked before SocketException because it is a subclass of it.
        if (t instanceof HttpError) {
            msg = t.getMessage();
        } else if (t instanceof UnknownHostException || t instanceof ConnectException) {
            msg = "网络异常";
        } else if (t instanceof SocketException) {
            msg = "服务异常";
        } else if (t instanceof SocketTimeoutException) {
            msg = "响应超时";
        } else {
            msg = "请求失败";
        }
        fail(msg);
    }

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> res) {
        // The layout is finished before any branching, so the animations stop whatever the
        // outcome.
        finishSmartSFL();
        Result<T> body = res.body();
        if (res.isSuccessful()) {
            if (body != null) {
                int code = body.getCode();
                L.e(code +"code");
                String msg = body.getMsg();
                if (code == 0) {
                    // getData may be null even with code 0, and it is passed on unchanged.
                    success(body.getData());
                }  else if (code == -1) {
                    // For -1, neither success nor fail is called; the server message is only
                    // toasted using the application context.
                    MeApplication.backToLogin();
                    Toast.makeText(MeApplication.getApplication().getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
                } else if (code == -2) {
                      // For -2, this call ends here, and the subclass hears back only through
                      // updateToken once the refresh succeeds.
                      refreshToken();
                } else if (code == 1) {
                    // For code 1, the server's own message is passed to fail unchanged.
                    fail(msg);
                } else {
                    // Any other code replaces the server message with a generic one.
                    msg = "请求错误!";
                    fail(msg);
                }
            } else {
                // A 2xx response with no body is a failure here, unlike CalbackUpload, which calls
                // success(null).
                String msg = "暂无数据!";
                fail(msg);
            }
        } else {
            String msg;
            switch (res.code()) {
                case 403:
                    msg = "禁止访问";
                    break;

                case 401:
                    msg = "身份未授权";
                    break;

                case 400:
                    msg = "参数错误";
                    break;

                case 404:
                    msg = "地址未找到";
                    break;

                default:
                    msg = "服务异常";
                    break;
            }
            // The mapped message is toasted first and then handed to fail.
            com.pelveno.minhanhui.utils.T.showShort(MeApplication.getApplication().getApplicationContext(), msg);
            fail(msg);
            finishSmartSFL();
        }
    }

    private void refreshToken() {

        MRetrofitInterface mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        Map<String,String> sendMap=new HashMap<>();
        // The refresh_token is read from SPUtils with a default of "", and it is sent as a
        // multipart part together with the CSRF value.
        sendMap.put("refresh_token",SPUtils.get(MeApplication.getApplication().getApplicationContext(),"refresh_token","").toString());
        sendMap.put("_it_csrf",api.CSRF);

        mRetrofitInterface.accessToken(BaseRetrofit.generateRequestBody(sendMap)).enqueue(new Callback<Result<RegisterData>>() {


            @Override
            public void onFailure(Call<Result<RegisterData>> call, Throwable t) {

                // If the refresh request itself cannot complete, the user is sent back to login.
                MeApplication.backToLogin();

            }

            @Override
            public void onResponse(Call<Result<RegisterData>> call, Response<Result<RegisterData>> response) {

                if (response.body() != null){
                    if (response.body().getCode() == 0){
                        // The new token and its expiry are stored before updateToken runs, so a
                        // reissued request that rereads "access_token", as AuthModel does, picks
                        // up the new value.
                        SPUtils.put(MeApplication.getApplication().getApplicationContext(),"access_token",response.body().getData().getAccess_token());
                        SPUtils.put(MeApplication.getApplication().getApplicationContext(),"access_token_time",
                                response.body().getData().getAccess_token_expires());
                        updateToken();
                    } else {
                        // A non-zero refresh code means the refresh token was refused, so the user
                        // must log in again.
                        MeApplication.backToLogin();
                    }
                } else {
                    MeApplication.backToLogin();
                }
            }
        });
    }
}
