/*
 * Each share payload implements this so ShareRequest can fill, type and check it.
 */
package cn.jiguang.share.jchatpro.message;

import android.content.Intent;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public interface MessageObject {
    void fillIntent(Intent intent);

    int getType();

    ErrorCodeEnum validate();
}
