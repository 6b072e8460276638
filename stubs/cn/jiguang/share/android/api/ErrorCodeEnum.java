// Stand-in for the JiGuang JShare SDK: the results of checking a share request.
package cn.jiguang.share.android.api;

public enum ErrorCodeEnum {
    OK, TEXT_EMPTY, TEXT_SIZE_OUT_LIMIT, IMAGE_PARA_EMPTY, FILE_NOT_EXIST, IMAGE_COUNT_OUT_LIMIT, SHARE_FAIL
}
