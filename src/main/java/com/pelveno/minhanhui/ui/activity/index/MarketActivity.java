/*
 * Shows a two-column goods grid filtered by a strip of category tabs. initView reads the TYPE and
 * CAT_ID extras, wires the views and fetches the index data. One category group from that data
 * becomes the tabs: group 1 for TYPE 0 or 1, group 0 for TYPE 2, with a "全部" entry carrying an
 * empty id put in front. Choosing a tab sets catId and, from the second choice on, reloads from
 * page 1 through initData, as pull-to-refresh does; pulling up fetches the next page and appends
 * it. The service button fetches site info and dials its number, and hasNet swaps the list for a
 * no-network view.
 */
package com.pelveno.minhanhui.ui.activity.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonRecycleView;
import com.pelveno.minhanhui.common.CommonSFLLinear;
import com.pelveno.minhanhui.common.CommonTabLayout;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.dao.SiteInfo;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.index.GuessLikeAdapter;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MarketActivity extends BaseActivity implements BaseActivity.IsHasNet {

    private CommonTabLayout tb;
    private SmartRefreshLayout sfl;
    private CommonSFLLinear csfl;
    private CommonRecycleView rv;
    private GuessLikeAdapter adapter;//用于推荐
    private List<IndexData.GoodsListBean> listData = new ArrayList<>();

    private RelativeLayout cart;//购物车

    /**
     * One-based page number: initData resets it, loadMore raises it, and a failed request lowers
     * it again.
     */
    private int page = 1;
    /**
     * An empty id is the "全部" tab's id; the CAT_ID extra sets the starting value.
     */
    private String catId = "";
    /**
     * 0 and 1 take category group 1, and 2 takes group 0. Any other value matches no case in
     * getIndexData, so no tabs are set.
     */
    private int type = 0;

    /**
     * Reused for every goods request; each call overwrites all five keys.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * The first tab selection only sets catId; later selections reload the list.
     */
    private boolean isFirst = true;//首次选中标签时不重新加载


    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_market;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        type = getIntent().getIntExtra("TYPE", 0);

        catId = getIntent().getStringExtra("CAT_ID");

        tb = findViewById(R.id.activity_market_tb);
        sfl = findViewById(R.id.activity_market_sfl);
        csfl = findViewById(R.id.activity_market_csfl);
        rv = findViewById(R.id.activity_market_rv);
        cart = findViewById(R.id.activity_market_cart);
        findViewById(R.id.activity_market_back).setOnClickListener(this);
        findViewById(R.id.activity_market_search).setOnClickListener(this);
        findViewById(R.id.activity_market_service).setOnClickListener(this);

        adapter = new GuessLikeAdapter(listData, MarketActivity.this);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setEmpty(findViewById(R.id.empty_view_root));
        rv.setAdapter(adapter);

        setHasNet(this);


        // The no-network view's button opens the Wi-Fi settings screen.
        csfl.setBtnListener(()-> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));

        // Scroll state 0 shows only the right arrow, 1 only the left, and 2 both; other values
        // change nothing.
        tb.setScrollChangeListener(state -> {
            ImageView left, right;
            left = findViewById(R.id.tab_layout_left);
            right = findViewById(R.id.tab_layout_right);
            switch (state) {
                case 0:
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.GONE);
                    break;
                case 2:
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                    break;
            }
        });

        tb.setChangeListener(tab -> {
            int index = 0;
            // Same group choice as getIndexData, except that an unknown type falls back to group 0
            // here.
            switch (type) {
                case 0:
                case 1:
                    index = 1;
                    break;
                case 2:
                    index = 0;
                    break;
            }
            // The tab position indexes the same list getIndexData prepended to, so tab 0 gives the
            // empty "全部" id.
            catId = catList.get(index).getList().get(tab.getPosition()).getId();
            if (!MarketActivity.this.isFirst) {
                MarketActivity.this.initData();
            }
            MarketActivity.this.isFirst = false;
        });

        sfl.setOnRefreshListener(refreshLayout -> initData());
        sfl.setOnLoadMoreListener(refreshLayout -> loadMore());
        // Turns off loading when the list scrolls to the end, so loadMore runs only on an explicit
        // pull-up.
        sfl.setEnableAutoLoadMore(false);

        getIndexData();

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    public void callPhone(String site_tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + site_tel);
        intent.setData(data);
        startActivity(intent);
    }

    private List<IndexData.CatListBean> catList = new ArrayList<>();

    private void getIndexData() {
        mRetrofitInterface.getIndex(SPUtils.get(this, "access_token", "").toString()).enqueue(new Callback2<IndexData>(sfl) {
            @Override
            public void success(IndexData entity) {
                // Cleared first so a repeat fetch does not stack groups.
                catList.clear();
                if (entity.getCat_list() != null) {
                    List<IndexData.CatListBean.ListBean> list;
                    switch (type) {
                        case 0:
                        case 1:
                            list = entity.getCat_list().get(1).getList();
                            IndexData.CatListBean.ListBean cbl = new IndexData.CatListBean.ListBean();
                            cbl.setId("");
                            cbl.setName("全部");
                            // The prepended entry changes the server's list in place, and catList
                            // keeps the same group objects, so tab positions and list indexes line
                            // up.
                            list.add(0, cbl);
                            tb.setTabTexts(entity.getCat_list().get(1).getList());
                            break;
                        case 2:
                            list = entity.getCat_list().get(0).getList();
                            IndexData.CatListBean.ListBean cbl1 = new IndexData.CatListBean.ListBean();
                            cbl1.setId("");
                            cbl1.setName("全部");
                            list.add(0, cbl1);
                            tb.setTabTexts(entity.getCat_list().get(0).getList());
                            break;
                    }
                    MarketActivity.this.catList.addAll(entity.getCat_list());
                    tb.init();
                    // Runs after tb.init so the tabs exist to be selected.
                    selectTab(entity.getCat_list());
                }
            }

            @Override
            public void fail(String error) {
                T.showShort(MarketActivity.this, error);
            }

            @Override
            public void updateToken() {
                getIndexData();
            }
        });
    }


    /**
     * Asks for ten goods of catId at the current page with empty keywords; success appends them to
     * listData.
     */
    private void getGoodsList() {
        map.put("keywords", "");
        map.put("page", String.valueOf(page));
        map.put("limit", "10");
        map.put("cat_id", String.valueOf(catId));
        map.put("access_token", SPUtils.get(MarketActivity.this, "access_token", "").toString());
        mRetrofitInterface.getGoodsList(map).enqueue(new Callback2<PageResult<IndexData.GoodsListBean>>(sfl) {
            @Override
            public void success(PageResult<IndexData.GoodsListBean> entity) {
                listData.addAll(entity.getItems());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String error) {
                // Stepping back keeps a retry on the same page: a failed page 3 leaves page at 2,
                // so the next pull-up asks for 3 again.
                if (page > 1) page--;
                T.showShort(MarketActivity.this, error);
            }

            @Override
            public void updateToken() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_market_back:
                finish();
                break;
            case R.id.activity_market_search:
                startActivity(SearchActivity.class, null);
                break;
            case R.id.activity_market_service:
                getSiteInfo();
                break;
        }
    }

    @Override
    protected void initData() {
        // Empties the grid and restarts at page 1 before the request, so the results replace the
        // list rather than extend it.
        listData.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getGoodsList();
    }

    private void getSiteInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.siteInfo(map).enqueue(new Callback2<SiteInfo>() {

            @Override
            public void success(SiteInfo entity) {
                // A non-empty number opens the dialer; otherwise a toast says there is no service
                // contact.
                if (entity != null && !entity.getSite_tel().equals("")) {
                    callPhone(entity.getSite_tel());
                } else
                    Toast.makeText(MarketActivity.this, "暂无客服联系方式", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void fail(String error) {
                Toast.makeText(MarketActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void updateToken() {
                // Re-sends the request after a token refresh.
                getSiteInfo();
            }
        });
    }

    @Override
    public void hasNet(boolean flag) {
        // Shows either the refresh list or the no-network view, never both.
        if (flag) {
            sfl.setVisibility(View.VISIBLE);
            csfl.setVisibility(View.GONE);
        } else {
            sfl.setVisibility(View.GONE);
            csfl.setVisibility(View.VISIBLE);
        }
    }

    private void loadMore() {
        page++;
        getGoodsList();
    }

    /**
     * Selects the tab whose id equals catId, then scrolls the strip; if no tab matches, nothing is
     * selected. The default index 1 also covers types other than 0, 1 and 2.
     */
    private void selectTab(List<IndexData.CatListBean> list) {
        int index = 1;
        switch (type) {
            case 0:
            case 1:
                index = 1;
                break;
            case 2:
                index = 0;
                break;
        }
        for (int i = 0; i < list.get(index).getList().size(); i++) {
            if (list.get(index).getList().get(i).getId().equals(catId)) {
                Objects.requireNonNull(tb.getTabAt(i)).select();

                int itemWidth = 0;
                // UNSPECIFIED specs let the tab's custom view report its natural width.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                View view = tb.getTabAt(i).getCustomView();
                view.measure(w, h);
                // The offset is half that width times the tab index: a width of 120 and i = 3 give
                // 60 × 3 = 180 pixels.
                itemWidth += view.getMeasuredWidth() / 2;

                int finalItemWidth = itemWidth;
                int finalI = i;
                // Posted to the strip's message queue so the scroll runs after the current
                // selection work.
                tb.post(() -> tb.smoothScrollTo(finalItemWidth * finalI,0));

                return;
            }
        }
    }
}
