/*
 * A Retrofit callback for image uploads that reduces every outcome to success(UploadImageResult)
 * or fail(String). Transport failures map to fixed messages by exception type. A 2xx response with
 * a body succeeds only when its state is "SUCCESS", and a 2xx response without a body calls
 * success(null). Non-2xx status codes map to fixed messages, which are toasted and then passed to
 * fail.
 */
package com.pelveno.minhanhui.network;

import com.pelveno.minhanhui.MeApplication;
import com.pelveno.minhanhui.dao.UploadImageResult;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CalbackUpload implements Callback<UploadImageResult>{

    public abstract void fail(String msg);

    public abstract void success(UploadImageResult container);

    @Override
    public void onFailure(Call<UploadImageResult> call, Throwable t) {
        String msg;
        // HttpError already carries its own message, so it is used as is. ConnectException is
        // tested before SocketException because it is a subclass and would otherwise get the
        // service message.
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
    public void onResponse(Call<UploadImageResult> call, Response<UploadImageResult> res) {
        UploadImageResult body = res.body();
        if (res.isSuccessful()) {
            if (body != null) {
                String status = body.getState();
                // Any state other than "SUCCESS" is a failure, and fail receives a fixed message
                // rather than text from the server.
                if(!status.equals("SUCCESS")){
                    String msg = "请求失败";
                    fail(msg);
                    return;
                }
                success(body);
            } else {
                // An empty 2xx body still counts as success here, so subclasses must accept null.
                success(null);
            }
        } else {
            String msg;
            // For example, 401 maps to the unauthorized message, while codes not listed, such as
            // 500, fall through to the default service message.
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
            // HTTP errors are toasted here before fail is called, whereas transport failures in
            // onFailure are not toasted.
            com.pelveno.minhanhui.utils.T.showShort(MeApplication.getAppContext(), msg);
            fail(msg);
        }
    }



}
