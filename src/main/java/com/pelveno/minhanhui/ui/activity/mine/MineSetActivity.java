/*
 * Lets the user view and edit their profile on a settings screen. initData fills the rows from
 * stored user info, and onClick sends each tapped row to a page, a popup or a request. A new
 * avatar takes a chain of steps: a storage-permission check, a gallery pick under request code
 * 100, a multipart upload of the picked file, a modifyAvatar call with the returned path, then
 * loading the reply into headImg. Nickname edits come back from nicknamePop's button to
 * updateNickname. Each request's updateToken hook sends the same request again with the same
 * arguments and rereads the access token from SPUtils.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelveno.minhanhui.MeApplication;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonBitmapUtil;
import com.pelveno.minhanhui.common.CommonInfoList;
import com.pelveno.minhanhui.dao.RegisterData;
import com.pelveno.minhanhui.dao.UploadImageResult;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.CalbackUpload;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.DataCleanManager;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.popupwindow.ChangeEtPop;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MineSetActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private ImageView headImg;
    /**
     * tel shows the stored mobile number and opens BindingPhoneActivity, while phone shows the
     * parent dealer's number and is visible only to dealers.
     */
    private CommonInfoList tel, nickName, phone;

    /**
     * Each popup is built with its own mode number (1, 2 or 3), and only nicknamePop is given a
     * button listener in this class.
     */
    private ChangeEtPop nicknamePop, emailPop, phonePop;
    private String img1 = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3421751224,3644477403&fm=26&gp=0.jpg";

    @Override
    protected Object initLayout() {
        return R.layout.activity_mine_set;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "个人设置", false);
        // updateAvatar, updateNickname and uploadImg all use this shared instance, so it has to be
        // created here before any tap can reach them; logout builds its own.
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        // Looking up the cache size is only for the log, so any exception is printed and the rest
        // of the view setup still runs.
        try {
            L.e(DataCleanManager.getTotalCacheSize(getApplicationContext()) + "cache size");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tel = findViewById(R.id.activity_mine_set_binding_phone);
        nickName = findViewById(R.id.activity_mine_set_name);
        phone = findViewById(R.id.activity_mine_set_phone);
        headImg = findViewById(R.id.activity_mine_set_head_img);

        findViewById(R.id.activity_mine_set_head).setOnClickListener(this);
        findViewById(R.id.activity_mine_set_clear).setOnClickListener(this);
        findViewById(R.id.activity_mine_set_change_pwd).setOnClickListener(this);
        findViewById(R.id.activity_mine_set_e_mail).setOnClickListener(this);
        findViewById(R.id.activity_mine_set_out).setOnClickListener(this);


        nicknamePop = new ChangeEtPop(this, 1);
        emailPop = new ChangeEtPop(this, 2);
        phonePop = new ChangeEtPop(this, 3);

        // The text typed in the popup goes straight to updateNickname, and the popup stays open
        // until the server accepts the change.
        nicknamePop.setBtnListener(this::updateNickname);

        nickName.setOnClickListener(this);
        tel.setOnClickListener(this);
        phone.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Boolean.valueOf gives true only for "true" in any letter case, so null, an empty value
        // or anything else hides the dealer phone row.
        phone.setVisibility(Boolean.valueOf(SPUtils.getUserInfoParam("is_dealer")) ? View.VISIBLE : View.GONE);

        new ImageLoaderOptions().loadImage(MineSetActivity.this, SPUtils.getUserInfoParam("avatar_head"), headImg);
        nickName.setContentText(SPUtils.getUserInfoParam("avatar_nike_name"));
        tel.setContentText(SPUtils.getUserInfoParam("avatar_mobil"));
        phone.setContentText(SPUtils.getUserInfoParam("parent_dealer_tel"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_mine_set_binding_phone:
                startActivity(BindingPhoneActivity.class, null);
                break;
            case R.id.activity_mine_set_head:
                // writeTask returns true only when the permission is already held; otherwise it
                // starts the permission request and this toast is shown, so the gallery opens on a
                // later tap.
                if (writeTask()) {
                    toPicture();
                } else {
                    T.showShort(this, "未获取存储权限！");
                }
                break;
            case R.id.activity_mine_set_clear:
                // The boolean from clearAllCache picks which toast text is shown.
                T.showShort(this, DataCleanManager.clearAllCache(getApplicationContext()) ? "清除成功" : "清除失败");
                break;
            case R.id.activity_mine_set_change_pwd:
                startActivity(ChangePwdActivity.class, null);
                break;
            case R.id.activity_mine_set_e_mail:
                emailPop.show(findViewById(R.id.activity_mine_set_root));
                break;
            case R.id.activity_mine_set_out:
                logout();
                break;
            case R.id.activity_mine_set_name:
                nicknamePop.show(findViewById(R.id.activity_mine_set_root));
                break;
            case R.id.activity_mine_set_phone:
                phonePop.show(findViewById(R.id.activity_mine_set_root));
                break;

        }
    }


    private static final int RC_WRITE_STORAGE_PERM = 0x7d;

    /**
     * EasyPermissions calls this annotated method again once the permission with this request code
     * is granted, and the return value of that call is discarded.
     */
    @AfterPermissionGranted(RC_WRITE_STORAGE_PERM)
    public boolean writeTask() {
        // Request one permission
        if (hasWritePermission()) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, "是否开启写入权限",
                    RC_WRITE_STORAGE_PERM, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        }
    }

    private boolean hasWritePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    //相册
    private void toPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and data != null are tested, so a pick that returns no Intent
        // skips the upload.
        if (requestCode == 100 && data != null) {
            // The content Uri the gallery returns is turned into a file path so that uploadImg can
            // send it as a File.
            String avatarUrl = CommonBitmapUtil.getAbsoluteImagePath(this, data.getData());
            File f = new File(avatarUrl);
            uploadImg(f);
        }
    }


    private MRetrofitInterface mRetrofitInterface;
    /**
     * Each update method replaces this map with a fresh one before filling it, so no fields carry
     * over from one request to the next.
     */
    private Map<String, String> map;

    /**
     * Sends the stored access token and the CSRF value to logout, and on success
     * MeApplication.backToLogin leaves this screen; updateToken calls logout again, which rereads
     * the token.
     */
    private void logout() {
        String token = SPUtils.get(this, "access_token", "").toString();
        RetrofitManager.create(MRetrofitInterface.class).logout(token, api.CSRF)
                .enqueue(new Callback2<RegisterData>() {
                    @Override
                    public void updateToken() {
                        logout();
                    }

                    @Override
                    public void success(RegisterData response) {
                        MeApplication.backToLogin();
                    }

                    @Override
                    public void fail(String errorInfo) {
                        T.showShort(MineSetActivity.this, errorInfo);
                    }
                });
    }

    //修改头像
    private void updateAvatar(String avatarUrl) {
        String token = Objects.requireNonNull(SPUtils.get(MineSetActivity.this, "access_token", "")).toString();
        map = new HashMap<>();
        // The upload reply gives a path that gets the BASE_URL_V2 prefix to make the full
        // avatar_url sent to the server.
        map.put("avatar_url", api.BASE_URL_V2 + avatarUrl);
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.modifyAvatar(BaseRetrofit.generateRequestBody(map))
                .enqueue(new Callback2<Object>() {
                    @Override
                    public void updateToken() {
                        // The retry keeps the same avatarUrl, so the file does not need to be
                        // uploaded again.
                        updateAvatar(avatarUrl);
                    }

                    @Override
                    public void success(Object response) {
                        T.showShort(MineSetActivity.this, "上传成功！");
                        // The success body's toString() is passed as the image source for the new
                        // head image.
                        new ImageLoaderOptions().loadImage(MineSetActivity.this, response.toString(), headImg);

                    }

                    @Override
                    public void fail(String errorInfo) {
                        T.showShort(MineSetActivity.this, "上传失败！");
                    }
                });
    }

    //修改用户昵称
    private void updateNickname(String content) {
        String token = Objects.requireNonNull(SPUtils.get(MineSetActivity.this, "access_token", "")).toString();
        map = new HashMap<>();
        map.put("nickname", content);
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.modifyNickname(BaseRetrofit.generateRequestBody(map))
                .enqueue(new Callback2<Object>() {
                    @Override
                    public void updateToken() {
                        updateNickname(content);
                    }

                    @Override
                    public void success(Object response) {
                        T.showShort(MineSetActivity.this, "修改成功");
                        // The row is set to the text that was sent, not to anything read from the
                        // reply.
                        nickName.setContentText(content);
                        nicknamePop.hide();
                    }

                    @Override
                    public void fail(String errorInfo) {
                        T.showShort(MineSetActivity.this, "修改失败");
                    }
                });
    }

    private void uploadImg(File f) {
        // The file is the part's body with type multipart/form-data and is sent under the form
        // field name "file" with the file's own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), f);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", f.getName(), requestBody);
        mRetrofitInterface.uploadImg(part).enqueue(new CalbackUpload() {

            @Override
            public void success(UploadImageResult response) {
                // A successful upload starts a second request, and the avatar is only changed on
                // the server once updateAvatar succeeds.
                updateAvatar(response.getUrl());
            }

            @Override
            public void fail(String errorInfo) {
                T.showShort(MineSetActivity.this, errorInfo);
            }
        });
    }

    /**
     * These four callbacks are empty, so a grant only reaches the screen through the annotated
     * writeTask.
     */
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
}
