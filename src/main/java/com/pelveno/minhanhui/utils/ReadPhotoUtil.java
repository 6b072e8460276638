/*
 * On a background thread, queries MediaStore for JPEG and PNG images, newest first. It groups them
 * by the name of their parent folder and also builds a "全部" list that starts with a placeholder
 * entry with id -1. It then posts the category names with their counts, followed by the full map,
 * to the main thread. One listener is held, and it is read only when the post runs.
 */
package com.pelveno.minhanhui.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.pelveno.minhanhui.dao.MediaData;
import com.pelveno.minhanhui.dao.PictureCateDate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在后台读取手机上的图片，按相册分组，读完后在主线程回调
 */
public class ReadPhotoUtil {

    /**
     * Read on the main thread when the results are posted, so setting it after getAllPhotoInfo
     * still works if done before then.
     */
    private ReadFinish readFinish;

    public void setReadFinish(ReadFinish readFinish) {
        this.readFinish = readFinish;
    }

    public void getAllPhotoInfo(Context context) {
        new Thread(() -> {
            HashMap<String, List<MediaData>> allPhotosTemp = new HashMap<>();
            List<MediaData> all = new ArrayList<>();
            // The placeholder has an empty path, size 0 and id -1, and is added only to "全部"; that
            // count is therefore the number of images plus one.
            MediaData camera = new MediaData("", 0, "");
            camera.setId(-1);
            all.add(camera);
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME
            };
            Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, "mime_type=? or mime_type=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (query != null) {
                while (query.moveToNext()) {
                    String path = query.getString(0);
                    //图片大小，原单位是B，换算为KB
                    MediaData data = new MediaData(path, query.getInt(1) / 1024, query.getString(2));
                    all.add(data);
                    // Only the folder's own name is used, so folders with the same name on
                    // different paths are merged into one group.
                    String album = new File(path).getParentFile().getName();
                    if (!allPhotosTemp.containsKey(album)) {
                        allPhotosTemp.put(album, new ArrayList<>());
                    }
                    allPhotosTemp.get(album).add(data);
                }
                query.close();
            }
            // Put after the loop, so a folder named 全部 is replaced by the full list.
            allPhotosTemp.put("全部", all);
            List<PictureCateDate> names = new ArrayList<>();
            // HashMap iteration order is unspecified, so the category order, including where 全部
            // appears, can vary.
            for (String key : allPhotosTemp.keySet()) {
                PictureCateDate cate = new PictureCateDate();
                cate.setName(key);
                cate.setSize(allPhotosTemp.get(key).size());
                names.add(cate);
            }
            // Both callbacks run on the main thread, names first and then the map.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (readFinish != null) {
                    readFinish.getAllPhotosFileName(names);
                    readFinish.getAllPhotosTemp(allPhotosTemp);
                }
            });
        }).start();
    }

    public interface ReadFinish {
        void getAllPhotosFileName(List<PictureCateDate> list);

        void getAllPhotosTemp(HashMap<String, List<MediaData>> allPhotosTemp);
    }
}
