/*
 * Builds the "mine" page from the stored login data. initData reads the SPUtils "user_info" entry
 * and sets userType: "NORMAL" when the entry is empty, "JSS" when is_dealer is true, and "DEFAULT"
 * otherwise. That type decides which profile block, dealer entries and notice icon are shown, and
 * onClick uses it to block guests. The scan entry checks the camera permission through
 * EasyPermissions and then calls the ScanListener that the host has set. initView must run
 * initData before it reads userType.
 */
package com.pelveno.minhanhui.ui.fragment.index;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelveno.minhanhui.MeApplication;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonInfoList;
import com.pelveno.minhanhui.dao.UserInfoData;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.activity.index.NoticeActivity;
import com.pelveno.minhanhui.ui.activity.mine.AboutActivity;
import com.pelveno.minhanhui.ui.activity.mine.ContactUsActivity;
import com.pelveno.minhanhui.ui.activity.mine.GLJssActivity;
import com.pelveno.minhanhui.ui.activity.mine.HelpActivity;
import com.pelveno.minhanhui.ui.activity.mine.JssAdminActivity;
import com.pelveno.minhanhui.ui.activity.mine.MineSetActivity;
import com.pelveno.minhanhui.ui.activity.mine.ReceivingAddressActivity;
import com.pelveno.minhanhui.ui.activity.mine.ShoppingBoxActivity;
import com.pelveno.minhanhui.ui.fragment.BaseFragment;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MineFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final int RC_CAMERA_PERM = 123;
    private CommonInfoList userInfo1, fanKui, shaoMa, glJss, jss;
    private RelativeLayout userInfo;
    private LinearLayout userInfoUnlogin,jssLi,glJssLi,shaoMaLi;
    /**
     * 用户信息模块
     */
    private ImageView avatar;
    private TextView name;
    private TextView phone;
    /**
     * Holds one of "NORMAL", "JSS" or "DEFAULT". It is null until initData runs, and both initView
     * and onClick call equals on it.
     */
    private String userType;
    private MRetrofitInterface mRetrofitInterface;
    /**
     * Stays null until the host calls setScanListener, and cameraTask then skips the call.
     */
    private ScanListener scanListener;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sends the result to the empty callbacks below and runs the
        // @AfterPermissionGranted method that matches the request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty: a grant reaches the scanner through the annotation on cameraTask, and a denial
     * changes nothing on screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_mine;
    }

    /**
     * 扫描二维码监听
     */
    public interface ScanListener {
        void start();
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override
    protected void initView() {
        // Every view must be bound before initData runs, because initData sets the visibility of
        // glJss, glJssLi, jss and jssLi and fills name, phone and avatar.
        jssLi=findViewById(R.id.fragment_mine_jss_li) ;
        glJssLi=findViewById(R.id.fragment_mine_gl_jss_li) ;
        shaoMaLi=findViewById(R.id.fragment_mine_shao_ma_li) ;
        userInfo = findViewById(R.id.fragment_mine_edit_user_info);
        userInfoUnlogin = findViewById(R.id.fragment_mine_edit_user_info_unlogin);
        userInfo1 = findViewById(R.id.fragment_mine_edit_user_info1);
        glJss = findViewById(R.id.fragment_mine_gl_jss);
        jss = findViewById(R.id.fragment_mine_jss);
        findViewById(R.id.fragment_mine_receiving_address).setOnClickListener(this);
        findViewById(R.id.fragment_mine_shopping_box).setOnClickListener(this);
        shaoMa = findViewById(R.id.fragment_mine_shao_ma);
        avatar = findViewById(R.id.fragment_mine_avatar);
        name = findViewById(R.id.fragment_mine_name);
        phone = findViewById(R.id.fragment_mine_phone);
        findViewById(R.id.fragment_mine_fan_kui).setOnClickListener(this);
        findViewById(R.id.fragment_mine_fan_about).setOnClickListener(this);
        findViewById(R.id.fragment_mine_contact_us).setOnClickListener(this);
        userInfo1.setOnClickListener(this);
        glJss.setOnClickListener(this);
        jss.setOnClickListener(this);
        shaoMa.setOnClickListener(this);
        userInfoUnlogin.setOnClickListener(this);
        // Must come before the two visibility lines below, since userType is only assigned inside
        // initData.
        initData();
        // Guests see the login prompt block, and logged-in users see the profile block instead.
        userInfo.setVisibility(userType.equals("NORMAL") ? View.GONE : View.VISIBLE);
        userInfoUnlogin.setVisibility(userType.equals("NORMAL") ? View.VISIBLE : View.GONE);
        // The parent dealer's name is shown as the text of the glJss entry.
        glJss.setContentText(SPUtils.getUserInfoParam("parent_dealer_name"));
        String info = SPUtils.get(getContext(), "user_info","").toString();
        // An empty string means no one is logged in, so there is nothing to parse. Without a
        // parent dealer, the more-indicator is hidden, which matches the early return in onClick
        // for the same entry.
        if(!info.equals("")){
            UserInfoData userInfoData= new Gson().fromJson(info,UserInfoData.class);
            if(userInfoData.getParent_dealer()==null){
                glJss.hideContentViewMore();
            }

        }

    }

    private void initData() {
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        ImageView notice;
        if (!SPUtils.get(getContext(), "user_info","").toString().equals("")) {
            // Boolean.valueOf is true only for the text "true" in any case. Values such as "1",
            // "yes" or null give false, so the user becomes "DEFAULT".
            userType = Boolean.valueOf(SPUtils.getUserInfoParam("is_dealer")) ? "JSS" : "DEFAULT";
            name.setText(SPUtils.getUserInfoParam("avatar_nike_name"));
            phone.setText(SPUtils.getUserInfoParam("avatar_mobil"));
            ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions();
            imageLoaderOptions.loadImage(getContext(), SPUtils.getUserInfoParam("avatar_head"), avatar);
            // Logged-in users get the notice icon inside the fragment layout. Guests get the
            // toolbar's notice icon after toolBar sets up the bar.
            notice = findViewById(R.id.fragment_mine_notice);
        } else {
            userType = "NORMAL";
            toolBar(false, "我的", true);
            notice = findViewById(R.id.include_tool_notice);
        }
        notice.setVisibility(View.VISIBLE);
        notice.setOnClickListener(this);
        // The glJss entry is shown only to "DEFAULT" users and the jss entry only to "JSS" users,
        // so a guest sees neither.
        glJss.setVisibility(userType.equals("DEFAULT") ? View.VISIBLE : View.GONE);
        glJssLi.setVisibility(userType.equals("DEFAULT") ? View.VISIBLE : View.GONE);
        jss.setVisibility(userType.equals("JSS") ? View.VISIBLE : View.GONE);
        jssLi.setVisibility(userType.equals("JSS") ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The login prompt is checked first so that guests can still reach it. Every other click,
        // including the notice icon, is refused for "NORMAL" users with a toast.
        if (v.getId() == R.id.fragment_mine_edit_user_info_unlogin) {
            MeApplication.backToLogin();
        } else {
            if (userType.equals("NORMAL")) {
                T.showShort(getContext(), "您现在为游客，无法进行此操作！");
            } else {
                switch (v.getId()) {
                    case R.id.fragment_mine_notice:
                    case R.id.include_tool_notice:
                        startActivity(new Intent(getContext(), NoticeActivity.class));
                        break;
                    case R.id.fragment_mine_edit_user_info1:
                        Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), MineSetActivity.class));
                        break;
                    case R.id.fragment_mine_fan_about:
                        Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), AboutActivity.class));
                        break;
                    case R.id.fragment_mine_fan_kui:
                        Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), HelpActivity.class));
                        break;
                    case R.id.fragment_mine_gl_jss:
                        // The stored info is non-empty here, because only guests have an empty
                        // entry and they were stopped above. With no parent dealer, the click does
                        // nothing.
                        String info = SPUtils.get(getContext(), "user_info","").toString();
                        UserInfoData userInfoData= new Gson().fromJson(info,UserInfoData.class);
                        if(userInfoData.getParent_dealer()==null){
                            return;
                        }
                        Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), GLJssActivity.class));
                        break;
                    case R.id.fragment_mine_jss:
                        Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), JssAdminActivity.class));
                        break;
                    case R.id.fragment_mine_shao_ma:
                        L.e("扫码");
                        // The scanner may start now or only after the user grants the camera.
                        cameraTask();
                        break;
                    case R.id.fragment_mine_receiving_address:
                        Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), ReceivingAddressActivity.class));
                        break;
                    case R.id.fragment_mine_shopping_box:
                        Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), ShoppingBoxActivity.class));
                        break;
                    case R.id.fragment_mine_contact_us:
                        Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), ContactUsActivity.class));
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 利用EasyPermissions判断相机权限情况
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {
        // With the permission the listener starts the scan. Without it, the request goes out with
        // a rationale, and a later grant comes back into this method through RC_CAMERA_PERM.
        if (hasCameraPermission()) {
            if (scanListener != null) {
                scanListener.start();
            }
        } else {
            EasyPermissions.requestPermissions(this, "是否开启相机权限", RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    /**
     * 判断相机权限
     *
     * @return boolean
     */
    private boolean hasCameraPermission() {
        // requireNonNull throws if the fragment is not attached to a context.
        return EasyPermissions.hasPermissions(Objects.requireNonNull(getContext()), Manifest.permission.CAMERA);
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();

    }
}
