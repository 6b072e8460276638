/*
 * Home screen fragment that fetches one index payload and fills a slider banner, a tab strip of
 * categories, a grid of category shortcuts and a two-column goods list from it. getIndexData runs
 * once from initView and again on each pull-to-refresh. Its success callback clears and refills
 * the shared lists, then rebuilds banner and list through initData. Tab selection reads
 * catListBeans, which only that callback fills, swaps the banner to the tab's image or back to all
 * sliders, and opens MarketActivity2 with the tab's category id. The pending call is kept so
 * onDestroy can cancel it.
 */
package com.pelveno.minhanhui.ui.fragment.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonImage;
import com.pelveno.minhanhui.common.CommonTabLayout;
import com.pelveno.minhanhui.common.RadiusLayout.RCRelativeLayout;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.Result;
import com.pelveno.minhanhui.ui.activity.index.MarketActivity2;
import com.pelveno.minhanhui.ui.activity.index.NoticeActivity;
import com.pelveno.minhanhui.ui.activity.index.SearchActivity;
import com.pelveno.minhanhui.ui.adapter.NetViewHolder;
import com.pelveno.minhanhui.ui.adapter.index.GuessLikeAdapter;
import com.pelveno.minhanhui.ui.fragment.BaseFragment;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class IndexFragment extends BaseFragment implements View.OnClickListener {
    private SmartRefreshLayout sfl;
    private BannerViewPager<IndexData.SlidersBean, NetViewHolder> bannerViewPager;

    private RCRelativeLayout categories;
    private CommonTabLayout tl;
    private RecyclerView rv;

    private MRetrofitInterface mRetrofitInterface;

    /**
     * Holds the full slider list from the last response so the "all" tab can restore it into
     * banners.
     */
    private List<IndexData.SlidersBean> slidersBeans = new ArrayList<>();
    private List<IndexData.GoodsListBean> goodsListBeans = new ArrayList<>();
    private List<IndexData.CatListBean> catListBeans = new ArrayList<>();

    private GuessLikeAdapter adapter;

    /**
     * The list the banner actually shows; it is replaced by one image, or refilled from
     * slidersBeans, when a tab is chosen.
     */
    private List<IndexData.SlidersBean> banners = new ArrayList<>();
    private List<String> tbts = new ArrayList<>();
    private String catId = "";
    /**
     * Only the most recent request is kept, since each refresh overwrites it; onDestroy cancels
     * that one.
     */
    private Call<Result<IndexData>> indexCall;

    @Override
    protected int setContentView() {
        return R.layout.fragment_index;
    }

    @Override
    protected void initView() {
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        findViewById(R.id.fragment_index_more_1).setOnClickListener(this);
        findViewById(R.id.fragment_index_more_2).setOnClickListener(this);
        findViewById(R.id.include_search_notice_btn).setOnClickListener(this);

        rv = findViewById(R.id.fragment_index_rv);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);

        categories = findViewById(R.id.include_index_category);

        sfl = findViewById(R.id.fragment_index_sfl);

        bannerViewPager = findViewById(R.id.fragment_index_banner);
        tl = findViewById(R.id.fragment_index_tab_layout);
        tl.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        // Toggles the edge arrows by the index the tab layout reports: 0 hides the left arrow, 1
        // hides the right, 2 shows both, and any other value leaves them as they are.
        tl.setScrollChangeListener((int index) -> {
            ImageView imageViewLeft = findViewById(R.id.tab_layout_left);
            ImageView imageViewRight = findViewById(R.id.tab_layout_right);
            switch (index) {
                case 0:
                    imageViewLeft.setVisibility(View.GONE);
                    imageViewRight.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    imageViewLeft.setVisibility(View.VISIBLE);
                    imageViewRight.setVisibility(View.GONE);
                    break;
                case 2:
                    imageViewLeft.setVisibility(View.VISIBLE);
                    imageViewRight.setVisibility(View.VISIBLE);
                    break;
                default:

                    break;
            }
        });

        tl.setChangeListener(tab -> {
            // Until a successful response fills catListBeans, tab selection does nothing.
            if (banners == null || catListBeans.size() == 0) {
                return;
            }
            banners.clear();
            // Tab positions index into the second category group. They match the tab texts because
            // the response handler inserted the "-1" entry at position 0 of that same list, so
            // position 0 restores all sliders with an empty catId.
            if (catListBeans.get(1).getList().get(tab.getPosition()).getId().equals("-1")) {
                catId = "";
                banners.addAll(slidersBeans);
            } else {
                // Any other tab shows a single banner built from that category's big image and
                // remembers its id.
                catId = catListBeans.get(1).getList().get(tab.getPosition()).getId();
                IndexData.SlidersBean slidersBean = new IndexData.SlidersBean();
                slidersBean.setPic_url(catListBeans.get(1).getList().get(tab.getPosition()).getBig_img_url());
                banners.add(slidersBean);
            }
            // The banner is rebuilt with the new list, then MarketActivity2 is started with catId,
            // which is empty for the "all" tab.
            initBanner();

            Intent intent = new Intent(getContext(), MarketActivity2.class);
            intent.putExtra("catId", catId);
            startActivity(intent);
        });
        findViewById(R.id.include_search).setOnClickListener(this);

        // 刷新监听
        sfl.setOnRefreshListener(refreshLayout -> {
            getIndexData();
        });
        // 禁止上拉加载
        sfl.setEnableLoadMore(false);

        // Data loads here rather than in lazyLoad, which is empty, so the request starts as soon
        // as the view is built, visible or not.
        getIndexData();

    }


    /**
     * A size of 1 takes names from the first category group; any other value takes them from the
     * second.
     */
    private ArrayList<String> getCat(int size) {
        ArrayList<String> titles = new ArrayList<>();
        if (size == 1) {
            for (IndexData.CatListBean.ListBean listBean : catListBeans.get(0).getList()) {
                titles.add(listBean.getName());
            }
        } else {
            for (IndexData.CatListBean.ListBean listBean : catListBeans.get(1).getList()) {
                titles.add(listBean.getName());
            }
        }
        return titles;
    }


    private void getIndexData() {
        // Sends the stored access_token, or an empty string when none is saved.
        indexCall = BaseRetrofit.getInstance()
                .getApiService()
                .getIndex(SPUtils.get(getContext(), "access_token", "").toString());
        indexCall.enqueue(new Callback2<IndexData>(sfl) {
                    @Override
                    public void success(IndexData indexData) {

                        // Every list is cleared first, so a refresh replaces rather than appends;
                        // lists whose field is null in the response stay empty.
                        goodsListBeans.clear();
                        slidersBeans.clear();
                        catListBeans.clear();
                        banners.clear();
                        tbts.clear();

                        if (indexData.getSliders() != null) {
                            slidersBeans.addAll(indexData.getSliders());
                            banners.addAll(indexData.getSliders());
                        }

                        if (indexData.getCat_list() != null) {
                            // Expects at least two category groups: the first feeds the shortcut
                            // grid, the second the tab strip. A synthetic "全部" entry with id "-1"
                            // is inserted at the front of the second group's own list, so tabs and
                            // catListBeans share the same indices.
                            List<IndexData.CatListBean.ListBean> listBeans = indexData.getCat_list().get(1).getList();
                            IndexData.CatListBean.ListBean listBean = new IndexData.CatListBean.ListBean();
                            listBean.setId("-1");
                            listBean.setName("全部");
                            listBeans.add(0, listBean);

                            tl.setTabTexts(indexData.getCat_list().get(1).getList());
                            tl.init();
                            List<CommonImage> commonImages = new ArrayList<>();
                            // Gathers CommonImage cells in row order, expecting every child of
                            // categories to be a LinearLayout row whose children are all
                            // CommonImage views.
                            for (int i = 0; i < categories.getChildCount(); i++) {
                                LinearLayout linearLayout = (LinearLayout) categories.getChildAt(i);
                                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                                    commonImages.add((CommonImage) linearLayout.getChildAt(j));
                                }
                            }
                            for (int i = 0; i < indexData.getCat_list().get(0).getList().size(); i++) {
                                // Only the first seven shortcut entries are shown; for example,
                                // with nine entries, indices 0 to 6 get title, image and category
                                // id, while 7 and 8 are skipped.
                                if (i < 7) {
                                    commonImages.get(i).setTitle(indexData.getCat_list().get(0).getList().get(i).getName());
                                    commonImages.get(i).setImage(indexData.getCat_list().get(0).getList().get(i).getImg_url());
                                    commonImages.get(i).setCatId(indexData.getCat_list().get(0).getList().get(i).getId());
                                }
                            }
                            // Stored after tabs and shortcuts are set up; the tab listener reads
                            // it for its position lookups.
                            catListBeans.addAll(indexData.getCat_list());
                        }

                        if (indexData.getGoods_list() != null) {
                            goodsListBeans.addAll(indexData.getGoods_list());
                        }

                        // Runs even when every field was null, rebuilding the banner and a fresh
                        // adapter over the current lists.
                        initData();
                    }

                    @Override
                    public void fail(String msg) {
                        T.showShort(getContext(), msg);
                    }

                    @Override
                    public void updateToken() {

                    }
                });
    }


    @SuppressLint("WrongConstant")
    private void initBanner() {
        // Rebuilt from banners on each call, with 3000 ms between pages, no looping, autoplay, 8
        // dp corners, 10 dp indicators and gaps, and a 1000 ms page scroll.
        bannerViewPager
                .showIndicator(true)
                .setInterval(3000)
                .setCanLoop(false)
                .setAutoPlay(true)
                .setRoundCorner(BannerUtils.dp2px(8.0F))
                .setIndicatorGap(BannerUtils.dp2px(10.0F))
                .setIndicatorWidth(BannerUtils.dp2px(10.0F))
                .setIndicatorColor(Color.parseColor("#dcd4c7"), Color.parseColor("#5ddeb8")) // indicator正常和选中的颜色
                .setIndicatorGravity(0)
                .setScrollDuration(1000)
                .setHolderCreator(NetViewHolder::new)
                .setOnPageClickListener((position) -> {

                })
                .create(banners);
    }


    /**
     * 初始化列表
     */
    private void initList() {
        // A new adapter over goodsListBeans is created on every successful load and laid out as a
        // two-column grid.
        adapter = new GuessLikeAdapter(goodsListBeans, getContext());
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));

        rv.setAdapter(adapter);

    }

    public void initData() {
        initBanner();
        initList();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Replaces BaseFragment.onClick without calling it, so the base handling of the toolbar's
     * right button does not run for this fragment.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.fragment_index_more_1://更多
                intent = new Intent(getContext(), MarketActivity2.class);
                // An empty catId here matches what the "全部" tab sends; the second "more" button
                // sends no catId extra.
                intent.putExtra("catId", "");
                break;
            case R.id.fragment_index_more_2:
                intent = new Intent(getContext(), MarketActivity2.class);
                break;
            case R.id.include_search_notice_btn:
                //跳转到消息页面
                intent = new Intent(getContext(), NoticeActivity.class);
                break;
            case R.id.include_search:
                intent = new Intent(getContext(), SearchActivity.class);
                break;
            default:

                // Unknown ids return early, so startActivity never receives a null intent.
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (indexCall != null) {
            indexCall.cancel();
        }
    }
}
