// Stand-in for the JiGuang JShare SDK's entry point: the platforms are other apps, so share() checks the request and reports through the listener.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class JShareInterface {
    public static void init(Context context) {
        DeviceInfo.getInstance().init(context);
    }

    public static void share(String platName, ShareParams params, PlatActionListener listener) {
        Platform platform = new Platform(platName);
        ErrorCodeEnum result = check(platName, params);
        Logger.d("JShareInterface", "share to " + platName + ": " + result);
        if (listener == null) return;
        if (result == ErrorCodeEnum.OK) listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>());
        else listener.onError(platform, Platform.ACTION_SHARE, result.ordinal(), new Throwable(result.name()));
    }

    private static ErrorCodeEnum check(String platName, ShareParams params) {
        if (params == null || !Arrays.asList(QQ.Name, Wechat.Name, WechatMoments.Name, SinaWeibo.Name).contains(platName)) {
            return ErrorCodeEnum.SHARE_FAIL;
        }
        switch (params.getShareType()) {
            case Platform.SHARE_TEXT:
                if (TextUtils.isEmpty(params.getText())) return ErrorCodeEnum.TEXT_EMPTY;
                return params.getText().length() > 4096 ? ErrorCodeEnum.TEXT_SIZE_OUT_LIMIT : ErrorCodeEnum.OK;
            case Platform.SHARE_IMAGE:
                if (params.getImageData() != null) return ErrorCodeEnum.OK;
                if (TextUtils.isEmpty(params.getImagePath())) return ErrorCodeEnum.IMAGE_PARA_EMPTY;
                return new File(params.getImagePath()).exists() ? ErrorCodeEnum.OK : ErrorCodeEnum.FILE_NOT_EXIST;
            case Platform.SHARE_WEBPAGE:
                return TextUtils.isEmpty(params.getUrl()) ? ErrorCodeEnum.SHARE_FAIL : ErrorCodeEnum.OK;
            default:
                return ErrorCodeEnum.SHARE_FAIL;
        }
    }
}
