/*
 * Shows "show" posts in a two-column staggered grid, loaded ten per page from one of two endpoints
 * chosen by the IS_ACTIVITY argument. Pull-down, load-more and EventBus event "4" all go through
 * getShow, which either replaces the list for page 1 or appends to it. Dealer users get an add
 * button and an empty-state button. Both lead through the read-storage permission check to the
 * picture selection screen. Activity mode hides the notice icon, moves the add button to the end
 * and shows a back button that finishes the host activity.
 */
package com.pelveno.minhanhui.ui.fragment.index;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonRecycleView;
import com.pelveno.minhanhui.common.CommonSFLLinear;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.dao.ShowData;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.index.NoticeActivity;
import com.pelveno.minhanhui.ui.activity.show.PictureSelectActivity;
import com.pelveno.minhanhui.ui.adapter.show.ShowAdapter;
import com.pelveno.minhanhui.ui.fragment.BaseFragment;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * description：秀
 **/
public class ShowFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final int RC_READ_STORAGE_PERM = 124;
    private ShowAdapter adapter;
    /**
     * The same instance is given to ShowAdapter, so it is cleared and filled in place.
     */
    private List<ShowData> showDataList = new ArrayList<>();
    private int page = 1;
    private CommonRecycleView rv;
    private SmartRefreshLayout sfl;

    private MRetrofitInterface mRetrofitInterface;
    private String token;
    private boolean isActivity = false;
    private String url = "/api/show/index";//默认shows

    @Override
    protected int setContentView() {
        return R.layout.fragment_show;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            String message = getArguments().getString("IS_ACTIVITY");
            isActivity = Objects.equals(message, "is_activity");
        }
        // The endpoint is fixed once per instance: "/api/dealer/show/index" in activity mode and
        // "/api/show/index" otherwise.
        url =  isActivity ? "/api/dealer/show/index" : "/api/show/index";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        token = Objects.requireNonNull(SPUtils.get(Objects.requireNonNull(getContext()), "access_token", "")).toString();

        CommonSFLLinear commonSFLLinear = findViewById(R.id.fragment_show_sfl_linear);
        commonSFLLinear.setBtnListener(this::cameraTask);
        // The empty-state button needs is_dealer to equal "true" exactly. The add button below
        // uses parseBoolean, which ignores case.
        commonSFLLinear.setEmptyBtnVisible(SPUtils.getUserInfoParam("is_dealer").equals("true"));

        findViewById(R.id.fragment_show_tool_title);
        LinearLayout add = findViewById(R.id.fragment_show_tool_add);
        add.setVisibility(Boolean.parseBoolean(SPUtils.getUserInfoParam("is_dealer")) ? View.VISIBLE : View.GONE);
        add.setOnClickListener(this);
        // Adds an alignment rule to the existing params. Setting them back with setLayoutParams
        // makes the change take effect.
        RelativeLayout.LayoutParams addParams = (RelativeLayout.LayoutParams) add.getLayoutParams();
        addParams.addRule(isActivity ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
        add.setLayoutParams(addParams);
        ImageView notice = findViewById(R.id.fragment_show_tool_notice);
        notice.setVisibility(isActivity ? View.GONE : View.VISIBLE);
        notice.setOnClickListener(this);
        rv = findViewById(R.id.fragment_show_rv);
        sfl = findViewById(R.id.fragment_show_sfl);
        adapter = new ShowAdapter(showDataList, getContext(), isActivity);
        rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rv.setEmpty(findViewById(R.id.empty_view_root));
        rv.setAdapter(adapter);
        sfl.setOnRefreshListener(refreshLayout -> initData());
        sfl.setOnLoadMoreListener(refreshLayout -> loadMore());
        sfl.setEnableAutoLoadMore(false);

        // The back button exists only in activity mode and is otherwise left as laid out.
        if (isActivity) {
            RelativeLayout back = findViewById(R.id.fragment_show_back);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
        }
        initData();
    }

    /**
     * 动态请求文件权限
     */
    @AfterPermissionGranted(RC_READ_STORAGE_PERM)
    public void cameraTask() {
        // If the permission is already held, the picture screen opens at once. If not, the request
        // is made, and on grant EasyPermissions calls this method again through the annotation, so
        // the screen opens without a second tap.
        if (hasCameraPermission()) {
            Intent intent = new Intent(getContext(), PictureSelectActivity.class);
            intent.putExtra("type", "is_from_show");
            Objects.requireNonNull(getContext()).startActivity(intent);
        } else {
            EasyPermissions.requestPermissions(this, "是否开启读取文件权限", RC_READ_STORAGE_PERM,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 是否拥有读取文件权限
     */
    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(Objects.requireNonNull(getContext()), Manifest.permission.READ_EXTERNAL_STORAGE);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions run the annotated method and the callbacks
        // above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 收到事件4时刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageWrap messageWrap) {
        // Only event type "4" reloads the list from page 1.
        if (messageWrap.getEventType().equals("4")) {
            initData();
        }
    }

    public void initData() {
        page = 1;
        getShow();
    }

    private void loadMore() {
        page++;
        getShow();
    }

    private void getShow() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token",
                SPUtils.get(getContext(), "access_token", "").toString());
        // Page is sent as a String here, so success compares it with "1". The captured map keeps
        // the page used by this request.
        map.put("page", String.valueOf(page));
        map.put("limit", "10");
        mRetrofitInterface.getShow(url, map).enqueue(new Callback2<PageResult<ShowData>>(sfl) {
            @Override
            public void fail(String msg) {
                // A failed later page moves page back so the next loadMore asks for it again. For
                // example, a failure on page 4 leaves page at 3.
                if (page > 1) {
                    page--;
                }
                T.showShort(getContext(), msg);
            }

            @Override
            public void success(PageResult<ShowData> obj) {
                //第一页的结果替换列表
                if (map.get("page").equals("1")) {
                    showDataList.clear();
                }
                showDataList.addAll(obj.getItems());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void updateToken() {
                // Retries with the current page and a freshly read token.
                getShow();
            }
        });
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // 添加秀
            case R.id.fragment_show_tool_add:
                cameraTask();
                break;
            //通知中心
            case R.id.fragment_show_tool_notice:
                intent = new Intent(getContext(), NoticeActivity.class);
                startActivity(intent);
                break;
            //返回
            case R.id.fragment_show_back:
                // Only reachable in activity mode, where the back button is shown; it closes the
                // host activity.
                getActivity().finish();
                break;
            default:break;
        }
    }

    @Override
    public void onDestroyView() {
        // Paired with the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
