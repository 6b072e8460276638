/*
 * Shows a two-column grid of goods from a paged request, filtered by keyword, up to three category
 * ids and a price range, and sorted by overall, price or sales. initView reads the starting
 * keyword and category from the Intent and wires the header buttons, the refresh layout and the
 * category popup. Every change of filter or sort goes through initData, which resets to page 1,
 * clears the list and calls getGoodsIndex. getGoodsIndex appends each returned page to listData,
 * which the adapter shares, and hands the returned tags to the popup. The service button fetches a
 * phone number and opens the dialer.
 */
package com.pelveno.minhanhui.ui.activity.index;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonRecycleView;
import com.pelveno.minhanhui.common.CommonSFLLinear;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.dao.SiteInfo;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.index.GuessLikeAdapter;
import com.pelveno.minhanhui.ui.popupwindow.SelectCategoryPop3;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MarketActivity2 extends BaseActivity implements BaseActivity.IsHasNet {

    private CommonSFLLinear csfl;
    private SmartRefreshLayout srf;
    private CommonRecycleView rv;
    private GuessLikeAdapter adapter;
    private TextView saleCount;
    private TextView price;
    private EditText et;
    private LinearLayout cat;
    private TextView tv;
    private LinearLayout close;
    /**
     * Empty means no keyword. toolBarLayout and getGoodsIndex both compare it with "", so it is
     * kept non-null, including after reading the Intent.
     */
    private String keywords = "";
    /**
     * Page to request next: initData resets it to 1, loadMore raises it, and a failed request
     * lowers it again.
     */
    private int page = 1;
    /**
     * A value of 0 leaves that bound out of the request. Both bounds are set only through the
     * popup's sure callback.
     */
    private int minPrice;
    private int maxPrice;
    /**
     * 0 综合
     * 2 价格
     * 3 销量
     * 默认0
     */
    private int sort;
    /**
     * 排序方向，每次点击在 0 和 1 之间切换
     */
    private int sortType;

    // 三级分类 id，"0" 表示未选择
    private String[] catIds = new String[]{"0", "0", "0"};
    /**
     * Shared with GuessLikeAdapter, so it is cleared and appended in place rather than replaced.
     */
    private List<IndexData.GoodsListBean> listData = new ArrayList<>();
    /**
     * Filter tags from the latest response. They are passed by reference to the popup at
     * construction and again through setTags after each load.
     */
    private List<PageResult.Tag> tags = new ArrayList<>();

    private SelectCategoryPop3 selectCategoryPop3;

    @Override
    protected Object initLayout() {
        return R.layout.activity_market_2;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // 初始化
        keywords = getIntent().getStringExtra("keywords");
        keywords = keywords == null ? "" : keywords;
        String catId = getIntent().getStringExtra("catId");
        if (catId != null && !catId.equals("")){
            // A category passed in by the caller fills the second of the three slots; the other
            // two stay "0".
            catIds[1] = catId;
        }
        sort = 0;

        csfl = findViewById(R.id.activity_market_csfl);
        setHasNet(this);
        // The no-network layout's button opens the system Wi-Fi settings.
        csfl.setBtnListener(() -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        srf = findViewById(R.id.activity_market_2_srf);
        rv = findViewById(R.id.activity_market_2_rv);

        findViewById(R.id.activity_market_service).setOnClickListener(this);
        findViewById(R.id.activity_market_2_zh).setOnClickListener(this);
        findViewById(R.id.activity_market_2_ss).setOnClickListener(this);
        findViewById(R.id.activity_search_finish_back).setOnClickListener(this);
        saleCount = findViewById(R.id.activity_market_2_sale_count);
        price = findViewById(R.id.activity_market_2_price);

        saleCount.setOnClickListener(this);
        price.setOnClickListener(this);
        // Pull-to-refresh restarts from page 1, and pulling up fetches the next page.
        srf.setOnRefreshListener(refreshLayout -> initData());
        srf.setOnLoadMoreListener(refreshLayout -> loadMore());
        cat = findViewById(R.id.activity_search_finish_cat);
        tv = findViewById(R.id.include_tool_search_tv);
        close = findViewById(R.id.include_tool_search_close);
        close.setOnClickListener(this);
        et = findViewById(R.id.activity_search_finish_et);

        // Submitting from the keyboard takes the typed text as the keyword, switches the toolbar
        // to show it and reloads. Returning false lets the default editor action still run.
        et.setOnEditorActionListener((v, actionId, event) -> {
            keywords = v.getText().toString();
            toolBarLayout();
            initData();
            return false;
        });

        toolBarLayout();


        // ======== 加载商品列表 ========

        // 商品列表
        initList();

        // Built after the fields it receives are set. select replaces only the category ids, sure
        // also sets the price range, and both reload from page 1.
        selectCategoryPop3 = new SelectCategoryPop3(this, catIds, minPrice, maxPrice, tags, new SelectCategoryPop3.BtnListener() {
            @Override
            public void select(String[] ids) {
                catIds = ids;
                initData();
            }

            @Override
            public void sure(int minPrice, int maxPrice, String[] ids) {
                MarketActivity2.this.minPrice = minPrice;
                MarketActivity2.this.maxPrice = maxPrice;
                catIds = ids;
                initData();
            }
        });


    }


    /**
     * 请求商品列表
     */
    private void getGoodsIndex() {

        // An IdentityHashMap is used so that several "cat_id[]" entries can exist side by side.
        IdentityHashMap<String, Object> map = new IdentityHashMap<>();

        if (keywords != null && !keywords.equals("")) {
            map.put("keywords", keywords);
        }

        map.put("page", page);
        map.put("sort", sort);
        map.put("sort_type", sortType);
        // 价格区间
        if (minPrice != 0){
            map.put("min_price", (float) minPrice);
        }
        if (maxPrice != 0){
            map.put("max_price", (float) maxPrice);
        }
        // The token is read from preferences on every call, including the retry made by
        // updateToken.
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());

        if (catIds != null){
            for (String catId : catIds) {
                // Slots still holding "0" are skipped, so catIds {"0","12","0"} sends a single
                // cat_id[] entry with value "12". Each key is a new String instance, which lets
                // the identity map keep more than one entry.
                if (!catId.equals("0"))
                map.put(new String("cat_id[]"), catId);
            }
        }


        RetrofitManager.create(MRetrofitInterface.class)
                .getGoodsIndex(map)
                .enqueue(new Callback2<PageResult<IndexData.GoodsListBean>>(srf) {
                    @Override
                    public void fail(String err) {
                        // Undoes loadMore's increment so the next pull-up asks for the same page
                        // again. A failed first page stays at 1.
                        if (page > 1) page--;
                        T.showShort(MarketActivity2.this, err);
                    }

                    @Override
                    public void success(PageResult<IndexData.GoodsListBean> body) {
                        // Old tags survive only when a later page comes back empty. A first page,
                        // or any page with items, replaces them with this response's tags.
                        if (page == 1 || body.getItems().size() != 0) {
                            tags.clear();
                        }
                        if (body.getItems().size() != 0) {
                            listData.addAll(body.getItems());
                            tags.addAll(body.getTags());
                        }
                        adapter.notifyDataSetChanged();

                        // 给 pop 赋值 数据
                        if (selectCategoryPop3 != null) {
                            selectCategoryPop3.setTags(tags);
                        }
                    }

                    @Override
                    public void updateToken() {
                        // Repeats the request with the current page and filters after token
                        // renewal.
                        getGoodsIndex();
                    }
                });

    }


    /**
     * Resets paging and empties the grid before requesting, so the response fills a blank list
     * instead of appending to the old one.
     */
    @Override
    protected void initData() {
        page = 1;
        if (listData != null && listData.size() != 0) {
            listData.clear();
            adapter.notifyDataSetChanged();
        }
        getGoodsIndex();
    }


    private void initList() {
        adapter = new GuessLikeAdapter(listData, this);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setEmpty(findViewById(R.id.empty_view_root));
        rv.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_market_service:
                getSiteInfo();
                break;
            case R.id.activity_search_finish_back:
                finish();
                break;
            case R.id.activity_market_2_sale_count:
                // 销量
                getSaleCount();
                break;
            case R.id.activity_market_2_price:
                // 价格
                getPrice();
                break;
            case R.id.include_tool_search_close:
                // Clearing the keyword empties the edit box and switches the toolbar back to it
                // before reloading.
                keywords = "";
                et.setText("");
                toolBarLayout();
                initData();
                break;
            case R.id.activity_market_2_zh:
                // 综合
                getZh();
                break;
            case R.id.activity_market_2_ss:
                // 筛选
                getSS();
                break;

        }
    }

    /**
     * 筛选
     */
    private void getSS() {
        selectCategoryPop3.show(findViewById(R.id.activity_market_2_root));
    }

    /**
     * Overall sort returns both the price and the sales header to the neutral icon. sortType is
     * left as it was and is still sent.
     */
    private void getZh() {
        sort = 0;
        getNormal(saleCount);
        getNormal(price);
        initData();
    }


    /**
     * 销量
     */
    private void getSaleCount() {
        // Sales and price share one sortType, so each click on either header flips it. Starting
        // from 0, tapping price gives 1 with ic_sj_j, then tapping sales gives 0 with ic_sj_s.
        // getType also reloads the list.
        sort = 3;
        getType(saleCount);
        getNormal(price);
    }

    /**
     * 价格
     */
    private void getPrice() {
        sort = 2;
        getType(price);
        getNormal(saleCount);
    }


    /**
     * 设置图片正常状态
     */
    private void getNormal(TextView tv) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_sj_normal);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * 设置图片 上升 下降
     */
    private void getType(TextView tv) {
        // The direction is flipped before the icon is chosen, so the icon shows the direction
        // about to be sent: 0 shows ic_sj_s and 1 shows ic_sj_j.
        sortType = sortType == 0 ? 1 : 0;

        Drawable drawable = sortType == 0 ? getResources().getDrawable(R.drawable.ic_sj_s) :
                getResources().getDrawable(R.drawable.ic_sj_j);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        initData();
    }

    private void loadMore() {
        // If this request fails, getGoodsIndex's fail handler steps page back.
        page++;
        getGoodsIndex();
    }

    /**
     * 获取客服电话
     */
    private void getSiteInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);

        mRetrofitInterface.siteInfo(map)
                .enqueue(new Callback2<SiteInfo>() {
                    @Override
                    public void fail(String err) {
                        Toast.makeText(MarketActivity2.this, err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(SiteInfo body) {
                        // A missing body or an empty phone number shows a notice instead of
                        // opening the dialer.
                        if (body == null || body.getSite_tel().equals("")) {
                            Toast.makeText(MarketActivity2.this, "暂无客服联系方式", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        callPhone(body.getSite_tel());

                    }

                    @Override
                    public void updateToken() {
                        getSiteInfo();
                    }
                });
    }

    /**
     * 打开拨号界面
     *
     * @param phoneNum 电话号码
     */
    public void callPhone(String phoneNum) {
        // ACTION_DIAL only fills the number into the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    private void toolBarLayout() {
        // With no keyword the edit box is shown and the cat row hidden. Otherwise the box is
        // hidden, the cat row is shown, and the keyword is written into tv.
        et.setVisibility(keywords.equals("") ? View.VISIBLE : View.GONE);
        cat.setVisibility(keywords.equals("") ? View.GONE : View.VISIBLE);
        tv.setText(keywords);
    }

    @Override
    public void hasNet(boolean hasNet) {
        // Shows either the refreshable list or the no-network layout, never both.
        srf.setVisibility(hasNet ? View.VISIBLE : View.GONE);
        csfl.setVisibility(hasNet ? View.GONE : View.VISIBLE);
    }
}
