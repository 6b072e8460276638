/*
 * Acts as the dealer management hub: it shows the customer count and dealer code from cached user
 * info, copies the code to the clipboard, and routes taps to the order, customer list, buyer-show
 * and poster screens. The poster screen opens only when write permission for external storage is
 * already held. Otherwise a permission request starts and the tap ends there.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonInfoList;
import com.pelveno.minhanhui.model.AuthModel;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class JssAdminActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
	/**
	 * Label attached to the copied clip data; it is not the copied text.
	 */
	private static final String COPY_KEY = "MING_HAN_HUI_CODE";
	/**
	 * Request code shared by the permission request and the AfterPermissionGranted annotation,
	 * which lets EasyPermissions match a grant back to writeTask.
	 */
	private static final int RC_WRITE_STORAGE = 135;
	private CommonInfoList copyCode;
	private CommonInfoList userList;

	@Override
	protected int initTheme() {
		return 0;
	}

	@Override
	protected Object initLayout() {
		return R.layout.activity_jss_admin;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		new AuthModel().getUserInfo();
		toolBar(true, "经销商管理", false);
		userList = findViewById(R.id.activity_jss_admin_user_list);
		copyCode = findViewById(R.id.activity_jss_admin_copy_code);
		findViewById(R.id.activity_jss_admin_user_order).setOnClickListener(this);
		findViewById(R.id.activity_jss_admin_user_show).setOnClickListener(this);
		findViewById(R.id.activity_jss_admin_hb).setOnClickListener(this);
		// Both values are read here from the locally cached user info when the views are set up.
		userList.setContentText(SPUtils.getUserInfoParam("dealer_customer_num") + "人");
		copyCode.setContentText(SPUtils.getUserInfoParam("dealer_code"));
		userList.setOnClickListener(this);
		copyCode.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each navigating case assigns mTarget and breaks to the shared startActivity call; the
		// copy case and the default case return first.
		Class mTarget;
		switch (v.getId()) {
			case R.id.activity_jss_admin_user_order:
				L.e("订单中心");
				mTarget = OrderActivity.class;
				break;
			case R.id.activity_jss_admin_user_list:
				L.e("用户列表");
				mTarget = CustomerListActivity.class;
				break;
			case R.id.activity_jss_admin_user_show:
				L.e("买家秀");
				mTarget = ShowActivity.class;
				break;
			case R.id.activity_jss_admin_hb:
				L.e("保持邀请海报");
				// writeTask returns false when it has just asked for permission, so this tap opens
				// nothing.
				if(writeTask()){
					mTarget=CreatePosterActivity.class;
				}else {
					return;
				}
				break;
			case R.id.activity_jss_admin_copy_code:
				L.e("复制邀请码");
				setClipboard(SPUtils.getUserInfoParam("dealer_code"));
				return;
			default:
				return;
		}
		startActivity(mTarget, null);
	}

	public void setClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(COPY_KEY, text);
		clipboard.setPrimaryClip(clip);
		T.showShort(this, "复制成功");
	}

	private boolean hasWritePermission() {
		return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}


	@AfterPermissionGranted(RC_WRITE_STORAGE)
	public boolean writeTask() {
		if (hasWritePermission()) {

			return true;
		} else {
			EasyPermissions.requestPermissions(
					this, "是否开启相机权限", RC_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			return false;
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Some permissions have been granted
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		//Some permissions have been denied

	}

	@Override
	public void onRationaleDenied(int requestCode) {
	}

	@Override
	public void onRationaleAccepted(int requestCode) {
	}
}
