/*
 * Wraps one message payload with request-level settings and turns them into an Intent of extras
 * for the receiving app. buildIntent first lets the payload write its own extras. It then adds the
 * version, request id, auth, share type, the optional click and failure settings, the app name and
 * the caller's package name. validate first rejects a missing auth value, then returns the
 * payload's own check result. A null payload is allowed.
 */
package cn.jiguang.share.jchatpro.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.android.utils.Logger;

public class ShareRequest {
    public String appName;
    public String appUrlOnClick;
    public String auth;
    public String callbackUrlOnFail;
    public String classNameOnClick;
    public String extraOnClick;
    private MessageObject message;
    public String pkgNameOnClick;
    private String requestCallbackPkgName;
    private long timestamp;

    public ShareRequest(MessageObject messageObject) {
        this.message = messageObject;
        // request id: creation time in seconds
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    public Intent buildIntent(Context context) {
        Intent intent = new Intent();
        // Stays 0 when there is no payload, so the receiver sees share_type 0.
        int type = 0;
        if (this.message != null) {
            this.message.fillIntent(intent);
            type = this.message.getType();
        }
        // These extras are written after the payload's, so a payload key with the same name is
        // overwritten.
        intent.putExtra("version", 1);
        intent.putExtra("rid", this.timestamp);
        intent.putExtra("auth", this.auth);
        intent.putExtra("share_type", type);
        // Optional settings are added only when non-empty, so the receiver gets absent keys
        // instead of empty strings.
        if (!TextUtils.isEmpty(this.pkgNameOnClick)) {
            intent.putExtra("pkg_name_onclick", this.pkgNameOnClick);
        }
        if (!TextUtils.isEmpty(this.classNameOnClick)) {
            intent.putExtra("class_name_onclick", this.classNameOnClick);
        }
        if (!TextUtils.isEmpty(this.extraOnClick)) {
            intent.putExtra("extra_onclick", this.extraOnClick);
        }
        if (!TextUtils.isEmpty(this.callbackUrlOnFail)) {
            intent.putExtra("callback_url_onfail", this.callbackUrlOnFail);
        }
        if (!TextUtils.isEmpty(this.appUrlOnClick)) {
            intent.putExtra("app_url_onclick", this.appUrlOnClick);
        }
        // A blank appName is filled from device info and stored back in the field, so later builds
        // reuse it.
        if (TextUtils.isEmpty(this.appName)) {
            this.appName = DeviceInfo.getInstance().getAppname();
        }
        intent.putExtra("app_name", this.appName);
        // A null context makes this throw a NullPointerException.
        this.requestCallbackPkgName = context.getPackageName();
        intent.putExtra("request_callback_pkg_name", this.requestCallbackPkgName);
        Logger.d("JCMessage", "intent data:" + intent);
        // The whole intent is logged once above, and each extra is logged here one by one.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // the auth credential is never written to the log
                Object content = "auth".equals(key) ? "***" : extras.get(key);
                Logger.dd("Bundle Content", "Key=" + key + ", content=" + content);
            }
        }
        return intent;
    }

    public ErrorCodeEnum validate() {
        if (TextUtils.isEmpty(this.auth)) {
            Logger.ee("JCMessage", "miss arg auth.");
            return ErrorCodeEnum.SHARE_FAIL;
        } else if (this.message != null) {
            return this.message.validate();
        } else {
            return ErrorCodeEnum.OK;
        }
    }
}
