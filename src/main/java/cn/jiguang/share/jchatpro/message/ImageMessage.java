/*
 * Builds an image share payload from a remote url, a local file path, an array of urls, or any mix
 * of these. fillIntent writes all three extras, even the null ones. validate checks the sources in
 * a fixed order and returns the first failure it finds.
 */
package cn.jiguang.share.jchatpro.message;

import android.content.Intent;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.utils.Logger;

import java.io.File;

public class ImageMessage implements MessageObject {
    public String path;
    public String url;
    public String[] urls;

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void fillIntent(Intent intent) {
        if (intent != null) {
            intent.putExtra("img_url", this.url);
            intent.putExtra("img_path", this.path);
            intent.putExtra("img_array", this.urls);
        }
        // Putting the array into a string prints its object reference, not its elements.
        Logger.d("ImageMessageObject", "img_url:" + this.url + ",img_path:" + this.path + ",img_array:" + this.urls);
    }

    @Override
    public ErrorCodeEnum validate() {
        // Fails only when all three sources are missing, so one non-empty source is enough.
        if (TextUtils.isEmpty(this.url) && TextUtils.isEmpty(this.path) && (this.urls == null || this.urls.length == 0)) {
            Logger.ee("ImageMessageObject", "all image para is empty, please set img_url or img_path or img_array");
            return ErrorCodeEnum.IMAGE_PARA_EMPTY;
        } else if (!TextUtils.isEmpty(this.path) && !new File(this.path).exists()) {
            Logger.ee("ImageMessageObject", this.path + " not exist, please check. ");
            return ErrorCodeEnum.FILE_NOT_EXIST;
        } else if (this.urls == null || this.urls.length <= 9) {
            return ErrorCodeEnum.OK;
        } else {
            Logger.ee("ImageMessageObject", "image array max count is 9. ");
            return ErrorCodeEnum.IMAGE_COUNT_OUT_LIMIT;
        }
    }
}
