// Stand-in for the JiGuang JShare SDK's entry point: the platforms are other apps, so share() checks the request and reports through the listener.
package cn.jiguang.share.android.api;

import android.content.Context;

import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.jchatpro.message.ImageMessage;
import cn.jiguang.share.jchatpro.message.TextMessage;

import java.util.HashMap;

public class JShareInterface {
    public static void init(Context context) {
        DeviceInfo.getInstance().init(context);
    }

    public static void share(String platName, ShareParams params, PlatActionListener listener) {
        ErrorCodeEnum result = check(params);
        if (result == ErrorCodeEnum.OK) listener.onComplete(null, Platform.ACTION_SHARE, new HashMap<>());
        else listener.onError(null, Platform.ACTION_SHARE, result.ordinal(), new Throwable(result.name()));
    }

    /** Checks the text or the image as the SDK's own messages do. */
    private static ErrorCodeEnum check(ShareParams params) {
        if (params.getShareType() == Platform.SHARE_TEXT) {
            TextMessage text = new TextMessage();
            text.text = params.getText();
            return text.validate();
        }
        ImageMessage image = new ImageMessage();
        image.path = params.getImagePath();
        return params.getImageData() != null ? ErrorCodeEnum.OK : image.validate();
    }
}
