/*
 * Lets the user pick between one and a small maximum of local JPEG or PNG images, grouped by
 * folder, and then passes the chosen images on. A background MediaStore scan fills a map from
 * folder name to images, plus a combined list. notifyList copies the chosen group on the UI thread
 * into the list the grid adapter holds, and the title popup switches which group is shown. The
 * current selection arrives through the adapter listener or an EventBus event and is kept in
 * positionImg. The finish button forwards it as "LIST" to HelpActivity or PictureAddTagActivity,
 * depending on the launch type. A camera shot is saved to external storage, media-scanned, and
 * followed by a fresh scan.
 */
package com.pelveno.minhanhui.ui.activity.show;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.MediaData;
import com.pelveno.minhanhui.dao.PictureCateDate;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitDealerInterface;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.activity.mine.HelpActivity;
import com.pelveno.minhanhui.ui.adapter.show.PictureSelectAdapter;
import com.pelveno.minhanhui.ui.popupwindow.PictureSelectPop;
import com.pelveno.minhanhui.ui.popupwindow.ProgressBarPop;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PictureSelectActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private View root;
    private CheckBox cb;
    private TextView finish;
    private TextView quit;
    private TextView title;
    private RecyclerView rv;
    private PictureSelectPop pop;
    private PictureSelectAdapter adapter;//适配器
    private MRetrofitDealerInterface mRetrofitDealerInterface;
    /**
     * Limit shown in the finish label. It is set from the "type" extra to 3 or 5 and stays 5 when
     * the extra is absent or matches neither constant.
     */
    private int maxSelect=5;
    /**
     * Key of the group on screen. "全部" is the key under which the scan stores the combined list,
     * so it matches the initial grid contents.
     */
    private String cateName = "全部";
    /**
     * Folder name to images, rebuilt by every scan on a background thread and read by the popup
     * listener and onDestroy.
     */
    private HashMap<String, List<MediaData>> allPhotosTemp;
    /**
     * The adapter's backing list. notifyList replaces its contents but never the list object
     * itself.
     */
    private List<MediaData> mediaDataList;  //所有图片

    /**
     * Handed to the popup in initView while still empty. The scan thread fills it afterwards.
     */
    private List<PictureCateDate> cateList;
    private String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Target file of the last camera request, read again in onActivityResult to ask for a media
     * scan.
     */
    private String picPath = "";

    public static final String IS_FROM_SHOW = "is_from_show";
    public static final String IS_FROM_HELP = "is_from_help";
    private String fromType = "";

    //权限申请
    private static final int RC_CAMERA_PERM = 123;//相机权限
    private static final int RC_WRITE_STORAGE_PERM = 125;//存储权限

    private ProgressBarPop progressBarPop;
    /**
     * True between the adapter's startLoading and endLoading calls. While it is set, onClick
     * ignores every tap.
     */
    private boolean isLoading = false;

    private ArrayList<MediaData> positionImg;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroy, so handleEvent receives events
        // only while the activity exists.
        EventBus.getDefault().register(this);
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        mRetrofitDealerInterface = RetrofitManager.create(MRetrofitDealerInterface.class);
        token = Objects.requireNonNull(SPUtils.get(this, "access_token", "")).toString();
        progressBarPop=new ProgressBarPop(this);

        // A missing or unknown "type" leaves fromType empty, in which case the finish button
        // forwards nothing.
        String stringExtra = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(stringExtra)){
            switch (stringExtra) {
                case IS_FROM_HELP:
                    fromType = IS_FROM_HELP;
                    maxSelect = 3;
                    break;
                case IS_FROM_SHOW:
                    fromType = IS_FROM_SHOW;
                    maxSelect = 5;
                    break;
            }
        }

        mediaDataList = new ArrayList<>();
        positionImg = new ArrayList<>();

        getAllPhotoInfo();

        root = findViewById(R.id.activity_picture_select_root);
        // The popup gets the same list object the scan fills, so categories appear in it once the
        // scan has run.
        pop = new PictureSelectPop(cateList, this, root);

        rv = findViewById(R.id.activity_picture_select_rv);

        cb = findViewById(R.id.activity_picture_select_cb);
        finish = findViewById(R.id.activity_picture_select_finish);
        quit = findViewById(R.id.activity_picture_select_quit);
        title = findViewById(R.id.activity_picture_select_title);
        title.setOnClickListener(this);
        quit.setOnClickListener(this);
        finish.setOnClickListener(this);

        // Group picks do nothing until the first scan has created the map. After that, the picked
        // group's list replaces the grid contents and the adapter is told the group name.
        pop.setBtnListener(s -> {
            if (allPhotosTemp != null) {
            cateName = s;
            title.setText(s);
            notifyList(allPhotosTemp.get(s));
            if (adapter!=null){
                adapter.setmType(cateName);
            }
            pop.hide();
            }
        });

    }

    //扫描手机上的图片。
    private void getAllPhotoInfo() {
        // A fresh category list is assigned before the thread starts, so callers see an empty list
        // that the thread fills later.
        cateList = new ArrayList<>();
        new Thread(() -> {
        List<MediaData> list = new ArrayList<>();
        // The combined list starts with one blank entry with id -1, ahead of every real image.
        // Folder lists get no such entry.
        MediaData data = new MediaData("", 0, "");
        data.setId(-1);
        list.add(data);
        allPhotosTemp = new HashMap<>();
        String[] IMAGE_PROJECTION = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.DISPLAY_NAME
        };
            // Only JPEG and PNG rows are returned, newest modification first, so every group keeps
            // that order.
            Cursor query = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, "mime_type=? or mime_type=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");


	        if (query != null) {
                while (query.moveToNext()) {
                    String imagePath = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Integer division truncates: 2,560,000 bytes gives 2500, and any file under
                    // 1024 bytes gives 0.
                    int imageSize = query.getInt(query.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)) / 1024;//图片大小，原单位是B，换算为KB
                    String imageName = query.getString(query.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));//图片名
                    File parentDir = new File(imagePath).getParentFile();
                    String name = parentDir.getAbsolutePath();
                    list.add(new MediaData(imagePath, imageSize, imageName));
                    // The key is the last path segment of the parent folder. For example,
                    // ".../DCIM/Camera/a.jpg" gives "Camera", so same-named folders in different
                    // places share one group.
                    List<String> strings = Arrays.asList(name.split("/"));//获取每张相片的目录
                    if (allPhotosTemp.containsKey(strings.get(strings.size() - 1))) {
                        Objects.requireNonNull(allPhotosTemp.get(strings.get(strings.size() - 1)))
                                .add(new MediaData(imagePath, imageSize, imageName));
                    } else {
                        List<MediaData> list1 = new ArrayList<>();
                        list1.add(new MediaData(imagePath, imageSize, imageName));
                        allPhotosTemp.put(strings.get(strings.size() - 1), list1);
                    }

                }
                // The cursor is closed only inside the null check, since a null query result has
                // nothing to close.
                query.close();
	        }
            // This is stored after the loop, so it replaces any folder group that happens to have
            // the same name.
            allPhotosTemp.put("全部",list);
            // One category is made per key, with its entry count. The combined count includes the
            // blank entry, so 10 images give 11. HashMap iteration order is unspecified.
            for (String key : allPhotosTemp.keySet()) {
                PictureCateDate fileList = new PictureCateDate();
                if (allPhotosTemp.get(key) != null) {
                    fileList.setSize(Objects.requireNonNull(allPhotosTemp.get(key)).size());
                }
                fileList.setName(key);
                cateList.add(fileList);
            }
            notifyList(list);
        }).start();

    }

    /**
     * Runs on the UI thread and refills the list the adapter already holds, so it requires
     * initData to have created the adapter.
     */
    private void notifyList(List<MediaData> list) {
        runOnUiThread(() -> {
            mediaDataList.clear();
            mediaDataList.addAll(list);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Delivered on the main thread. Only event type "999" is handled, and its payload replaces
     * both the kept selection and the adapter's selection list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageWrap event) {
        if (event.getEventType().equals("999")){
            positionImg = (ArrayList<MediaData>) event.getObject();
            adapter.setmList(positionImg);
        }
    }

    @Override
    protected void initData() {
        adapter = new PictureSelectAdapter(mediaDataList, this,fromType);
        adapter.setmType(cateName);
        // Four-column grid over mediaDataList, which notifyList fills as scans complete.
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);

        adapter.setSelectListener(new PictureSelectAdapter.SelectListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void selectImg(Set<Integer> allSelectId, ArrayList<MediaData> position) {
                positionImg = position;
                // With 2 images chosen and a limit of 5, the label reads "完成2/5".
                finish.setText("完成"+allSelectId.size()+"/"+maxSelect);
            }

            @Override
            public void toCamera() {
                // Camera permission is checked first, then storage. Each check returns false after
                // starting a request, so the camera opens only when both are already granted in
                // the same call.
                if (cameraTask()) {
                    if (writeTask()) {
                        openCamera();
                    }
                }
            }

            @Override
            public void startLoading() {
                progressBarPop.show(root);
                isLoading=true;
            }

            @Override
            public void endLoading() {
                progressBarPop.hide();
                isLoading=false;
            }
        });
    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_picture_select;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // All taps, including quit, are ignored while the adapter reports loading.
        if (isLoading){
            return;
        }
        switch (view.getId()) {
            case R.id.activity_picture_select_quit:
                finish();
                break;
            case R.id.activity_picture_select_finish:
                // At least one selected image is required. With an empty fromType the inner switch
                // matches nothing, so no screen is opened.
                if (positionImg!=null&&positionImg.size()>=1){
                    switch (fromType) {
                        case IS_FROM_HELP:
                            Bundle bundle2 = new Bundle();
                            bundle2.putParcelableArrayList("LIST",positionImg);
                            startActivity(HelpActivity.class,bundle2);
                            break;
                        case IS_FROM_SHOW:
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("LIST",positionImg);
                            startActivity(PictureAddTagActivity.class,bundle);
                            break;
                    }

                }else {
                    T.showShort(this,"最少只能选择1张图片");
                }
                break;
            case R.id.activity_picture_select_title:
                pop.show(root);
                break;
        }
    }



    //打开相机权限
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public boolean cameraTask() {
        // Returns true when the camera permission is already held. Otherwise it starts a request
        // under RC_CAMERA_PERM and returns false; EasyPermissions calls this method again once
        // that request is granted.
        if (hasCameraPermission()) {
        } else {
            EasyPermissions.requestPermissions(this, "是否开启相机权限",
                    RC_CAMERA_PERM, new String[]{Manifest.permission.CAMERA});
            return false;
        }
        return true;
    }


    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    //打开写入权限
    @AfterPermissionGranted(RC_WRITE_STORAGE_PERM)
    public boolean writeTask() {
        // Same pattern as cameraTask, but for external storage writes under RC_WRITE_STORAGE_PERM.
        if (this.hasWritePermission()) {
            T.showShort(this,"TODO: WRITE things");
        } else {
            EasyPermissions.requestPermissions(this, "是否开启写入权限",
                    RC_WRITE_STORAGE_PERM, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        }
        return true;
    }

    private boolean hasWritePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
    }



    public void openCamera() {
        // Produces a path such as sdPath + "/MinHanHui_<millis>.png", so each shot gets its own
        // file.
        picPath = sdPath + "/MinHanHui_" + System.currentTimeMillis() + ".png";  // 照片命名
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,没有则提示保存失败
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            T.showShort(this, "保存失败,没有读写sd卡权限");
            return;
        }
        //打开相机
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //设置系统相机的action标识
        // A file URI for picPath is passed as EXTRA_OUTPUT, so the camera app writes the picture
        // there.
        Uri uri = Uri.fromFile(new File(picPath));
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 90 is the one onActivityResult checks.
        startActivityForResult(openCameraIntent, 90);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result code, including a cancelled shot.
        if (requestCode == 90) {
            sendBroadcast(new
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(picPath))));

            // The one-second wait lets the scan request run before the MediaStore is queried again
            // on a new scan thread.
            new Thread(() -> {
                try {
                Thread.sleep(1000);
                getAllPhotoInfo();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties both collections and, last, removes the EventBus registration made in initView.
        if (mediaDataList!=null){
            mediaDataList.clear();
        }
        if(allPhotosTemp!=null){
            allPhotosTemp.clear();
        }
        EventBus.getDefault().unregister(this);
    }

}
