/*
 * Builds a link share payload that sends title, text and thumbnail url as extras under type code
 * 1. validate accepts any contents, even when all fields are null.
 */
package cn.jiguang.share.jchatpro.message;

import android.content.Intent;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class LinkMessage implements MessageObject {
    public String text;
    public String thumbUrl;
    public String title;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void fillIntent(Intent intent) {
        // A null intent is skipped and no exception is raised.
        if (intent != null) {
            intent.putExtra("title", this.title);
            intent.putExtra("text", this.text);
            intent.putExtra("thumb_url", this.thumbUrl);
        }
    }

    @Override
    public ErrorCodeEnum validate() {
        return ErrorCodeEnum.OK;
    }
}
