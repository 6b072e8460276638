/*
 * Handles the reply to MainActivity's latest-version request. When the reply has both an Android
 * version and a download link, it writes them onto the activity along with the installed version
 * name. If the two versions differ, it shows a confirm popup whose button passes the link to
 * DownloadUtils. A token refresh re-sends the request through the activity, and failures do
 * nothing.
 */
package com.pelveno.minhanhui.ui.activity.index;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.Version;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.ui.popupwindow.DeleteOrderPop;
import com.pelveno.minhanhui.utils.AppUtils;
import com.pelveno.minhanhui.utils.DownloadUtils;

import java.util.Date;

class LastVersionCallback extends Callback2<Version> {
    final MainActivity activity;

    LastVersionCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void success(Version entity) {
        if (entity != null && entity.getAndroid_version() != null && entity.getAndroid_dl() != null) {
            activity.lastVersion = entity.getAndroid_version();
            activity.url = entity.getAndroid_dl();

            activity.versionName = AppUtils.getVersionName(activity);

            // This is plain string inequality, so the popup appears whenever the versions differ,
            // in either direction.
            if (!activity.lastVersion.equals(activity.versionName)) {
                activity.deleteOrderPop = new DeleteOrderPop(activity, "更新", "是否更新至最新版本:" + activity.lastVersion);
                activity.deleteOrderPop.show(activity.findViewById(R.id.activity_main_root));
                activity.deleteOrderPop.setBtnListener(v -> {
                    // The millisecond timestamp gives each tap a distinct file name.
                    String apkName = "MingHanHui" + new Date().getTime() + ".apk";
                    new DownloadUtils(activity, activity.url, apkName);
                });
            }
        }
    }

    @Override
    public void updateToken() {
        activity.getLastVersion();
    }

    @Override
    public void fail(String error) {

    }
}
