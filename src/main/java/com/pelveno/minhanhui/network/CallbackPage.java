/*
 * A Result<T> callback that has no refresh layout and no token refresh, and reports back only
 * through success or fail. Code 0 delivers the data. Codes -1 and -2 toast a fixed token message,
 * send the user to login and call fail. Code 1 toasts a generic error and then calls fail with the
 * server message, and any other code calls fail silently. A missing body and any non-2xx status
 * are toasted and then passed to fail.
 */
package com.pelveno.minhanhui.network;

import com.pelveno.minhanhui.MeApplication;
import com.pelveno.minhanhui.network.api.Result;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CallbackPage<T> implements Callback<Result<T>> {

    public abstract void success(T container);

    public abstract void fail(String msg);

    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        String msg;
        // ConnectException must be tested before its superclass SocketException so that it gets
        // the network message.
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
        Result<T> body = res.body();
        if (res.isSuccessful()) {
            if (body != null) {
                int code = body.getCode();
                String msg = body.getMsg();
                if (code == 0) {
                    success(body.getData());
                } else if (code == -2 || code == -1) {
                    com.pelveno.minhanhui.utils.T.showShort(MeApplication.getAppContext(), "token 失效");
                    MeApplication.backToLogin();
                    fail(msg);
                } else if (code == 1) {
                    // The toast shows a generic text, while fail receives the server's own
                    // message.
                    com.pelveno.minhanhui.utils.T.showShort(MeApplication.getAppContext(), "请求错误!");
                    fail(msg);
                } else {
                    // Other codes reach fail with the server message and show no toast.
                    fail(msg);
                }
            } else {
                String msg = "暂无数据!";
                com.pelveno.minhanhui.utils.T.showShort(MeApplication.getAppContext(), msg);
                fail(msg);
            }
        } else {
            String msg;
            // Status codes map the same way as in the other callbacks: 400, 401, 403 and 404 get
            // their own messages, and every other code gets the service message.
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
            com.pelveno.minhanhui.utils.T.showShort(MeApplication.getAppContext(), msg);
            fail(msg);
        }
    }
}
