/*
 * Builds a plain-text share payload sent under type code 2. validate rejects text that is null,
 * empty, or longer than 4096 characters.
 */
package cn.jiguang.share.jchatpro.message;

import android.content.Intent;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class TextMessage implements MessageObject {
    public String text;

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void fillIntent(Intent intent) {
        if (intent != null) {
            intent.putExtra("text", this.text);
        }
    }

    @Override
    public ErrorCodeEnum validate() {
        if (TextUtils.isEmpty(this.text)) {
            return ErrorCodeEnum.TEXT_EMPTY;
        }
        // Length counts UTF-16 chars, so 4096 passes and 4097 returns TEXT_SIZE_OUT_LIMIT.
        if (this.text.length() > 4096) {
            return ErrorCodeEnum.TEXT_SIZE_OUT_LIMIT;
        }
        return ErrorCodeEnum.OK;
    }
}
