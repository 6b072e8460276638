/*
 * Shows one product's details and lets the user add it to the cart or share it. The product comes
 * from one of three places: a goods_id extra, a goodsId query parameter when the screen is opened
 * by an ACTION_VIEW link, or a code extra that getGoodsByPwd first turns into an id. getGoodsInfo
 * then fills the image banner, name, sales count, price, attribute list, HTML description and
 * detail images. Pull-to-refresh reuses the same call. A choice confirmed in SelectCategoryPop2 is
 * copied into num and attrHash, which addToCart posts. Each request callback retries its own call
 * from updateToken.
 */
package com.pelveno.minhanhui.ui.activity.index;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.BannerData;
import com.pelveno.minhanhui.dao.CaterotyData;
import com.pelveno.minhanhui.dao.ClipLateData;
import com.pelveno.minhanhui.dao.Goods;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.option.OnPageChangeListenerOptions;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.activity.mine.ShoppingBoxActivity;
import com.pelveno.minhanhui.ui.adapter.NetViewHolder;
import com.pelveno.minhanhui.ui.adapter.index.CategoryAdapter;
import com.pelveno.minhanhui.ui.popupwindow.SelectCategoryPop2;
import com.pelveno.minhanhui.ui.popupwindow.SelectSharePop;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class GoodsInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Value stored in type when the screen was opened by a link; onBackPressed checks it to decide
     * how to go up.
     */
    private static final String INTENT_TYPE_WEB = "WEB";
    private final static int RC_WRITE_STORAGE = 135;

    private RecyclerView rv;
    private BannerViewPager<IndexData.SlidersBean, NetViewHolder> banner;
    private SmartRefreshLayout sfl;
    private SelectCategoryPop2 pop;
    private LinearLayout imgRv;

    private TextView name, categoryCount, salePrice, saleCount, bannerIndex;
    private ImageView img;
    private HtmlTextView galleryView;
    /**
     * Banner entries rebuilt from each detail response; also the source of the full-screen viewer
     * list and of the share thumbnail (its first URL, or an empty string when the list is empty).
     */
    private List<IndexData.SlidersBean> gallery = new ArrayList<>();
    /**
     * Backing list of cateAdapter; it is cleared and refilled in place so the adapter keeps the
     * same reference.
     */
    private List<Goods.AttrBean> attrList = new ArrayList<>();
    private List<CaterotyData> caterotyDatas = new ArrayList<>();
    private CategoryAdapter cateAdapter;
    /**
     * num, price and attrHash hold the last choice from the spec popup; num starts at 1 and
     * attrHash is empty until a choice is confirmed.
     */
    private int num = 1;
    /**
     * goodsId may come from the extra, from a link or from the code lookup; code is used only when
     * no id is known.
     */
    private String goodsId, code;
    private List<Integer> attrs = new ArrayList<>();
    private Double price = 0d;
    private String attrHash = "";
    /**
     * Static handle to the live screen, set in initView and cleared in onDestroy.
     */
    public static GoodsInfoActivity instance;
    private String type;
    /**
     * Both are filled from the detail response; a non-null goodsTitle is what lets the share
     * button act.
     */
    private String goodsCode, goodsTitle;

    /**
     * 加入购物车
     */
    private void addToCart() {
        // The token is read from SPUtils on every call, so a retry after updateToken picks up the
        // new value.
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goodsId);
        map.put("num", String.valueOf(num));
        map.put("attr_hash", attrHash);
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.addToCart(BaseRetrofit.generateRequestBody(map))
                .enqueue(new Callback2<Object>() {
                    @Override
                    public void success(Object data) {
                        T.showShort(GoodsInfoActivity.this, "加入购物车成功！");
                        // After a successful add, the cart screen opens.
                        startActivity(ShoppingBoxActivity.class, null);
                    }

                    @Override
                    public void fail(String data) {
                        T.showShort(GoodsInfoActivity.this, data);
                    }

                    @Override
                    public void updateToken() {
                        // Retrying rebuilds the whole map, including the token.
                        addToCart();
                    }
                });
    }

    /**
     * 获取商品信息
     */
    private void getGoodsInfo() {
        mRetrofitInterface.getGoodsDetailById(SPUtils.get(this, "access_token", "").toString(), goodsId)
                .enqueue(new Callback2<Goods>(sfl) {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void success(Goods data) {
                        // Both lists are cleared before refilling, so a refresh replaces entries
                        // instead of appending them.
                        gallery.clear();
                        attrList.clear();
                        // Each gallery element is cast to String, so a non-string entry would
                        // throw ClassCastException here.
                        for (int i = 0; i < data.getGallery().size(); i++) {
                            IndexData.SlidersBean bean = new IndexData.SlidersBean();
                            bean.setPic_url((String) data.getGallery().get(i));
                            gallery.add(bean);
                        }
                        // Called after the list is filled so the page count and pages match the
                        // new data.
                        initBanner();
                        // For example, three attributes give "共3种规格可选"; zero gives the fixed
                        // no-spec text.
                        categoryCount.setText(data.getAttr().size() == 0 ? "暂无规格" : "共" + data.getAttr().size() + "种规格可选");
                        name.setText(data.getName());
                        saleCount.setText("售出" + data.getSale_num());
                        // With attributes the text shows a range, e.g. min 10 and max 20 give
                        // "￥10-20"; without attributes it shows the single price after "￥ ".
                        salePrice.setText(data.getAttr().size() != 0 ? "￥" + data.getMin_price() + "-" + data.getMax_price() : "￥ " + data.getPrice());
                        // Double.valueOf throws NumberFormatException if the price text is not a
                        // number.
                        price=Double.valueOf(data.getPrice());
                        attrList.addAll(data.getAttr());
                        cateAdapter.notifyDataSetChanged();
                        goodsCode = data.getPwd();
                        goodsTitle = data.getName();
                        // HtmlHttpImageGetter lets images referenced in the description HTML load
                        // into the same view.
                        galleryView.setHtml(data.getDetail(), new HtmlHttpImageGetter(galleryView));
                        initGallery(data.getDetail_imgs());
                    }

                    @Override
                    public void fail(String data) {
                        T.showShort(GoodsInfoActivity.this, data);
                    }

                    @Override
                    public void updateToken() {
                        getGoodsInfo();
                    }
                });
    }

    /**
     * 通过商品口令获取商品信息
     */
    private void getGoodsInfoByPwd() {
        mRetrofitInterface.getGoodsByPwd(SPUtils.get(this, "access_token", "").toString(), code)
                .enqueue(new Callback2<Goods>(sfl) {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void success(Goods data) {
                        // The code lookup only supplies the id; the full details come from a
                        // second request through getGoodsInfo. Storing the id also lets later
                        // refreshes load by id.
                        goodsId = data.getId();
                        getGoodsInfo();
                    }

                    @Override
                    public void fail(String data) {
                        T.showShort(GoodsInfoActivity.this, data);
                    }

                    @Override
                    public void updateToken() {
                        getGoodsInfoByPwd();
                    }
                });
    }

    /**
     * 处理通过链接打开的情况
     */
    private void getSchemeIntent() {
        Intent intent = getIntent();
        // Only VIEW intents count as link opens; any other intent leaves type null.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            type = INTENT_TYPE_WEB;
            Uri data = intent.getData();
            //从链接参数中取商品id
            if (data != null) {
                // getQueryParameter returns null when the link has no goodsId, and that null
                // replaces any goods_id extra read earlier in initView.
                goodsId = data.getQueryParameter("goodsId");
            }
        }
    }

    private boolean hasWritePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @SuppressLint("SetTextI18n")
    private void initBanner() {
        // With 5 images the counter reads "1/5" until another page is selected.
        bannerIndex.setText("1/" + gallery.size());
        // Plays automatically every 6000 ms without looping. The built-in indicator is hidden
        // because the text counter shows the position.
        banner.showIndicator(true)
                .setInterval(6000).setCanLoop(false)
                .setAutoPlay(true).setRoundCorner(0)
                .setIndicatorVisibility(View.GONE).setScrollDuration(1000)
                .setHolderCreator(NetViewHolder::new)
                .setOnPageClickListener(position -> {
                    if (gallery.size() != 0) {
                        Intent intent = new Intent(this, GoodsImgShowActivity.class);
                        intent.putExtra("POSITION", position);
                        // Converts the entries to BannerData so the viewer gets a parcelable list
                        // and opens at the tapped position.
                        ArrayList<BannerData> bannerList = new ArrayList<>();
                        for (IndexData.SlidersBean banner : gallery) {
                            BannerData bd = new BannerData();
                            bd.setImagePath(banner.getPic_url());
                            bannerList.add(bd);
                        }
                        intent.putParcelableArrayListExtra("BANNER", bannerList);
                        startActivity(intent);
                    }
                })
                .create(gallery);

        banner.setOnPageChangeListener(new OnPageChangeListenerOptions() {
            @Override
            public void onPageSelected(int i) {
                // The page index is 0-based, so index 2 of 5 shows "3/5".
                bannerIndex.setText((i + 1) + "/" + gallery.size());
            }
        });
    }

    /**
     * Adds one full-width image per detail URL below the HTML description; a null list leaves the
     * current images in place.
     */
    private void initGallery(List<String> gallery) {
        if (gallery == null) return;
        // Clearing first keeps a refresh from duplicating images.
        imgRv.removeAllViews();
        // A single list is filled by the loop and captured by every click listener, so by the time
        // of a tap it holds every URL.
        ArrayList<BannerData> bannerList = new ArrayList<>();
        for (int i = 0; i < gallery.size(); i++) {

            BannerData bd = new BannerData();
            bd.setImagePath(gallery.get(i));
            bannerList.add(bd);

            ImageView img = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER);
            new ImageLoaderOptions().loadImage(this, gallery.get(i), img);
            // Copy of the loop index that the click lambda can capture.
            int finalI = i;
            img.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent(this, GoodsImgShowActivity.class);
                    intent.putExtra("POSITION", finalI);
                    intent.putParcelableArrayListExtra("BANNER", bannerList);
                    startActivity(intent);
                } catch (NumberFormatException e) {
                    L.e(e.getMessage());
                }

            });
            imgRv.addView(img);
        }
    }

    private void openPop() {
        // A new popup is built on each open; pop keeps only the latest so onDestroy can hide it.
        pop = new SelectCategoryPop2(this, goodsId, 1, "");
        pop.show(findViewById(R.id.activity_goods_info_root));
        // Each confirmation stores the chosen quantity, price and hash and posts to the cart at
        // once, whichever button opened the popup.
        pop.setBtnListener((num, price, attrHash) -> {
            GoodsInfoActivity.this.num = num;
            GoodsInfoActivity.this.price = Double.valueOf(price);
            GoodsInfoActivity.this.attrHash = attrHash;
            addToCart();

        });
    }

    @Override
    protected void initData() {
        // Reads goodsId and code set in initView, so it must run after initView. An id takes
        // priority over a code; with neither, nothing is requested.
        if (!TextUtils.isEmpty(goodsId)) {
            getGoodsInfo();
        } else {
            if (!TextUtils.isEmpty(code)) {
                getGoodsInfoByPwd();
            }
        }
    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_goods_info;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        instance = this;
        // The extra is read first so that getSchemeIntent can replace it with the link's id.
        goodsId = getIntent().getStringExtra("goods_id");
        //获取链接中的商品信息
        getSchemeIntent();

        code = getIntent().getStringExtra("code");
        if (!TextUtils.isEmpty(code)) {
            // Deletes every ClipLateData row stored through LitePal once a code is supplied.
            LitePal.deleteAll(ClipLateData.class);
        }

        // mRetrofitInterface and token are inherited fields and must be assigned here before any
        // request is sent.
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        token = SPUtils.get(this, "access_token", "").toString();
        findViewById(R.id.activity_goods_info_back).setOnClickListener(this);
        findViewById(R.id.activity_goods_info_share).setOnClickListener(this);
        findViewById(R.id.activity_goods_info_shopping_box).setOnClickListener(this);
        findViewById(R.id.activity_goods_info_join_shopping).setOnClickListener(this);
        findViewById(R.id.activity_goods_info_select).setOnClickListener(this);

        sfl = findViewById(R.id.activity_goods_info_sfl);
        banner = findViewById(R.id.activity_goods_info_banner);
        bannerIndex = findViewById(R.id.activity_goods_info_banner_index);
        categoryCount = findViewById(R.id.activity_goods_info_category_count);
        LinearLayout selectCategory = findViewById(R.id.activity_goods_info_select_category);
        galleryView = findViewById(R.id.activity_goods_info_gallery);
        name = findViewById(R.id.activity_goods_info_name);

        rv = findViewById(R.id.activity_goods_info_rv);
        saleCount = findViewById(R.id.activity_goods_info_sale_count);
        salePrice = findViewById(R.id.activity_goods_info_sale_price);
        cateAdapter = new CategoryAdapter(attrList, this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(manager);
        rv.setAdapter(cateAdapter);
        // Refresh reloads by goodsId only; after a code lookup this works because its success
        // stored the resolved id.
        sfl.setOnRefreshListener(refreshLayout -> {
            getGoodsInfo();
        });
        // Load-more is turned off because the screen shows a single item.
        sfl.setEnableLoadMore(false);
        imgRv = findViewById(R.id.activity_goods_info_img_rv);

    }

    @Override
    public void onBackPressed() {
        //从链接打开时返回上级页面
        if (type != null) {
            if (type.equals(INTENT_TYPE_WEB)) {
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // A fresh task stack is built when this screen is the task root or its parent
                // belongs to another task.
                if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NavUtils.navigateUpTo(this, upIntent);
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_goods_info_back: {
                finish();
                break;
            }

            case R.id.activity_goods_info_shopping_box: {
                L.e("open shopping box");
                startActivity(ShoppingBoxActivity.class, null);
                break;
            }

            // Both buttons fall through to the same spec popup; only the log text differs.
            case R.id.activity_goods_info_select:
            case R.id.activity_goods_info_join_shopping: {
                L.e(v.getId() == R.id.activity_goods_info_join_shopping ? "join shopping box" : "join shopping select category");
                openPop();
                break;
            }

            case R.id.activity_goods_info_share: {
                // Sharing needs loaded details (goodsTitle) and storage permission. When
                // permission is missing, writeTask requests it and returns false, so the user must
                // tap share again after granting.
                if (goodsTitle != null && writeTask()) {
                    SelectSharePop pop = new SelectSharePop(this, gallery.isEmpty() ? "" : gallery.get(0).getPic_url(), goodsTitle, goodsCode, goodsId);
                    pop.show(findViewById(R.id.activity_goods_info_root));
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pop != null) pop.hide();
        // Clears the handle only if a newer instance has not already replaced it.
        if (instance == this) instance = null;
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


    /**
     * EasyPermissions calls this again once RC_WRITE_STORAGE is granted; it returns whether the
     * permission is already held and requests it otherwise.
     */
    @AfterPermissionGranted(RC_WRITE_STORAGE)
    public boolean writeTask() {
        if (hasWritePermission()) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, "是否开启相机权限", RC_WRITE_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        }
    }
}
