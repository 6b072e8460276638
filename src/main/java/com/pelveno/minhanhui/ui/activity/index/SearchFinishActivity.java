/*
 * Shows paged search results for a keyword in a two-column grid, and lets the user narrow them
 * with two category filters and two sort orders picked in a dropdown panel. The keyword, the
 * filter ids catFgId and catGnId, sort, sortType and page are shared fields that getGoodsList
 * reads each time it builds a request. initData restarts from page 1, and loadMore asks for the
 * next page. getCat fetches the whole category list once, and each filter panel takes its tags
 * from it by parent id. btnState records which tab opened the panel, and the panel, tag and colour
 * methods all branch on it, so it must be set before initPop runs.
 */
package com.pelveno.minhanhui.ui.activity.index;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonPopWindow;
import com.pelveno.minhanhui.common.CommonRecycleView;
import com.pelveno.minhanhui.common.CommonTagLiner;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.index.GuessLikeAdapter;
import com.pelveno.minhanhui.utils.DensityUtils;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class SearchFinishActivity extends BaseActivity {
    private RelativeLayout back;
    private EditText et;

    private LinearLayout cat;
    private TextView tv;
    private LinearLayout close;

    private TextView zh;
    private TextView gnTv;
    private TextView fgTv;
    private TextView saleTv;
    private TextView priceTv;

    /**
     * 0 is the reset tab, 1 and 2 are the two category filters, 3 is the sales sort and 4 is the
     * price sort; onClick sets it before the panel is built.
     */
    private int btnState = 0;

    private LinearLayout root;
    private SmartRefreshLayout sfl;
    private CommonRecycleView rv;
    private GuessLikeAdapter adapter;
    private List<IndexData.GoodsListBean> goodsListBeans;

    //pop
    private CommonPopWindow popWindow;
    //pp1
    private CommonTagLiner commonTagLiner;
    private LinearLayout tagLi;
    //pp2
    private LinearLayout itemLi;
    /**
     * The sort entry last picked: 1 or 2 for item1 or item2 under the sales tab, 3 or 4 for them
     * under the price tab, and 0 until one is picked.
     */
    private int selectState = 0;
    private TextView item1;
    private TextView item2;

    /**
     * A 1-based page number sent with each request; each page asks for 10 items.
     */
    private int page = 1;

    private String keywords = "";

    /**
     * The tags shown in the panel for btnState 1 and 2; both lists are rebuilt from
     * catListForAllBeans each time a category panel opens.
     */
    private List<IndexData.CatListBean.ListBean> catListForGNBeans = new ArrayList<>();
    private List<IndexData.CatListBean.ListBean> catListForFGBeans = new ArrayList<>();
    /**
     * Holds every category returned by getCat in response order; it is filled once and never
     * cleared.
     */
    private List<IndexData.CatListBean.ListBean> catListForAllBeans = new ArrayList<>();


    @Override
    protected Object initLayout() {
        return R.layout.activity_search_finish;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        token = SPUtils.get(this, "access_token", "").toString();
        keywords = getIntent().getStringExtra("keywords");

        back = findViewById(R.id.activity_search_finish_back);
        back.setOnClickListener(this);
        et = findViewById(R.id.activity_search_finish_et);
        // Submitting the field makes the typed text the keyword, switches the toolbar to the
        // keyword chip and restarts at page 1; returning false leaves the editor action
        // unconsumed.
        et.setOnEditorActionListener((v, actionId, event) -> {
            keywords = v.getText().toString();
            toolBarLayout();
            initData();
            return false;
        });
        cat = findViewById(R.id.activity_search_finish_cat);
        tv = findViewById(R.id.include_tool_search_tv);
        close = findViewById(R.id.include_tool_search_close);
        close.setOnClickListener(this);

        zh = findViewById(R.id.activity_search_finish_zh);
        gnTv = findViewById(R.id.activity_search_finish_gn);
        fgTv = findViewById(R.id.activity_search_finish_fg);
        saleTv = findViewById(R.id.activity_search_finish_sale);
        priceTv = findViewById(R.id.activity_search_finish_price);

        root = findViewById(R.id.activity_search_finish_root);
        sfl = findViewById(R.id.activity_search_finish_sfl);
        rv = findViewById(R.id.activity_search_finish_rv);
        rv.setEmpty(findViewById(R.id.empty_view_root));
        // More pages load only on the user's pull-up gesture through loadMore; pull-down refresh
        // restarts at page 1.
        sfl.setEnableAutoLoadMore(false);
        sfl.setOnLoadMoreListener(refreshLayout -> loadMore());
        sfl.setOnRefreshListener(refreshLayout -> {
            initData();
        });
        initAdapter();


        zh.setOnClickListener(this);
        gnTv.setOnClickListener(this);
        saleTv.setOnClickListener(this);
        priceTv.setOnClickListener(this);
        fgTv.setOnClickListener(this);

        // btnState is still 0 here, so this greys the two category tabs and highlights zh.
        changeTextViewColor("");


        toolBarLayout();
        getCat();


    }

    /**
     * Selected category ids for the parent-1 and parent-2 filters; both "" and "0" mean no filter
     * and leave cat_id[] out of the request.
     */
    private String catFgId = "";
    private String catGnId = "";

    /**
     * updateToken repeats the same request; an empty response leaves catListForAllBeans empty, so
     * the category panels show no tags.
     */
    private void getCat() {
        mRetrofitInterface.getCat().enqueue(new Callback2<List<IndexData.CatListBean.ListBean>>() {
            @Override
            public void updateToken() {
                getCat();
            }

            @Override
            public void success(List<IndexData.CatListBean.ListBean> data) {
                if (data.size() > 0) {
                    catListForAllBeans.addAll(data);
                }
            }

            @Override
            public void fail(String msg) {
                Toast.makeText(SearchFinishActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initData() {
        // Old results are cleared and shown as gone before the request, so a slow or failed
        // request leaves an empty grid rather than stale items.
        goodsListBeans.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getGoodsList();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // If the request fails the callback steps page back; for example, page 3 fails, page
        // returns to 2, and the next pull-up asks for 3 again.
        page++;
        getGoodsList();
    }


    /**
     * sort is "0" by default, "3" once the sales tab is tapped and "2" for the price tab; sortType
     * is "0" for item1, "1" for item2 and "" after the reset tab.
     */
    private String sort = "0";
    private String sortType = "0";

    private void getGoodsList() {
        // IdentityHashMap compares keys by reference, so the two new String("cat_id[]") objects
        // below are separate keys and both category ids go into one request; a HashMap would let
        // the second replace the first.
        IdentityHashMap<String, String> map = new IdentityHashMap<>();
        map.put("keywords", keywords == null ? "" : keywords);
        map.put("page", String.valueOf(page));
        map.put("limit", "10");
        // The token is read from preferences again on each call, so it reflects whatever is stored
        // at request time rather than the token field set in initView.
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("sort", sort);
        map.put("sort_type", sortType);
        if (!catFgId.equals("0") && !catFgId.equals("")) {
            map.put(new String("cat_id[]"), catFgId);
        }

        if (!catGnId.equals("0") && !catGnId.equals("")) {
            map.put(new String("cat_id[]"), catGnId);
        }

        mRetrofitInterface.searchGoods(map).enqueue(new Callback2<PageResult<IndexData.GoodsListBean>>(sfl) {
            @Override
            public void updateToken() {
                // Repeats the same page with the same filters.
                getGoodsList();
            }

            @Override
            public void success(PageResult<IndexData.GoodsListBean> data) {
                // Appends, so a new query depends on initData clearing first, while loadMore
                // depends on it to grow the list.
                goodsListBeans.addAll(data.getItems());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String msg) {
                // The page > 1 guard keeps page at 1 when the first page fails.
                if (page > 1) page--;
                T.showShort(SearchFinishActivity.this, msg);
            }
        });
    }

    private void initAdapter() {
        goodsListBeans = new ArrayList<>();
        adapter = new GuessLikeAdapter(goodsListBeans, this);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_search_finish_back:
                finish();
                break;
            case R.id.include_tool_search_close:
                // Clearing the keyword switches the toolbar back to the edit field and reloads the
                // results with an empty keyword.
                keywords = "";
                et.setText("");
                toolBarLayout();
                initData();
                break;
            case R.id.activity_search_finish_zh:
                //初始化
                btnState = 0;
                // getGoodsList treats the "0" ids like "", so no category filter is sent; sortType
                // "" makes changeTabColor stop after greying the sort tabs.
                sort = "0";
                sortType = "";
                catFgId = "0";
                catGnId = "0";
                // item1 and item2 exist only after a sort panel has been built, and changeTabColor
                // writes to them, so the call is skipped until then.
                if (item1 != null) changeTabColor();
                changeTextViewColor("");
                initData();
                break;
            case R.id.activity_search_finish_gn:
                btnState = 2;
                // initPop reads btnState, so it is set first; each tap builds a fresh panel, shown
                // below root with a 1px offset.
                initPop();
                popWindow.showAsDropDown(root, 0, 1);
                break;

            case R.id.activity_search_finish_fg:
                btnState = 1;
                initPop();
                popWindow.showAsDropDown(root, 0, 1);
                break;

            case R.id.activity_search_finish_sale:
                btnState = 3;
                // sort changes as soon as the tab is tapped, before an entry is picked; the list
                // reloads only once an entry or the backdrop is tapped.
                sort = "3";
                initPop();
                popWindow.showAsDropDown(root, 0, 1);
                break;

            case R.id.activity_search_finish_price:
                btnState = 4;
                sort = "2";
                initPop();
                popWindow.showAsDropDown(root, 0, 1);
                break;


        }
    }

    @SuppressLint("SetTextI18n")
    private void changeTextViewColor(String select) {
        // Only the reset tab and the two category tabs are coloured here; for btnState 3 and 4 no
        // case matches, and the colours stay as they were.
        switch (btnState) {
            case 0:
                zh.setTextColor(getResources().getColor(R.color.main_font_color_4));
                fgTv.setTextColor(getResources().getColor(R.color.main_font_color_4));
                gnTv.setTextColor(getResources().getColor(R.color.main_font_color_4));

                zh.setTextColor(getResources().getColor(R.color.main_color));
                break;

            case 1:
                zh.setTextColor(getResources().getColor(R.color.main_font_color_4));
                fgTv.setTextColor(getResources().getColor(R.color.main_font_color_4));
                gnTv.setTextColor(getResources().getColor(R.color.main_font_color_4));

                // An empty id, as set by the panel's reset button, leaves fgTv grey.
                if (!catFgId.equals(""))
                    fgTv.setTextColor(getResources().getColor(R.color.main_color));
                break;

            case 2:
                zh.setTextColor(getResources().getColor(R.color.main_font_color_4));
                fgTv.setTextColor(getResources().getColor(R.color.main_font_color_4));
                gnTv.setTextColor(getResources().getColor(R.color.main_font_color_4));

                if (!catGnId.equals(""))
                    gnTv.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }


    }

    private void toolBarLayout() {
        // An empty keyword shows the edit field for typing; otherwise the field is hidden and the
        // cat chip shows the keyword next to its close button.
        et.setVisibility(keywords.equals("") ? View.VISIBLE : View.GONE);
        cat.setVisibility(!keywords.equals("") ? View.VISIBLE : View.GONE);
        tv.setText(keywords);
    }

    private void initPop() {
        // A new view and popup are built on every tab tap, so the listeners and selection colours
        // reflect the current btnState and ids.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_search_finish, null);
        tagLi = view.findViewById(R.id.pop_search_finish_tag_liner_li);
        itemLi = view.findViewById(R.id.pop_search_finish_item_li);
        // Reset clears only the filter of the tab that opened the panel, then reloads from page 1.
        view.findViewById(R.id.pop_search_finish_reset).setOnClickListener(v -> {
            if (btnState == 1) {
                catFgId = "";
            }
            if (btnState == 2) {
                catGnId = "";
            }
            initData();
            popWindow.dissmiss();
        });
        // Sure applies the ids already chosen in the tags by reloading from page 1.
        view.findViewById(R.id.pop_search_finish_sure).setOnClickListener(v -> {
            initData();
            popWindow.dissmiss();
        });
        // The tag area serves the category tabs and the two sort items serve the sales and price
        // tabs.
        tagLi.setVisibility(btnState == 1 || btnState == 2 ? View.VISIBLE : View.GONE);
        itemLi.setVisibility(btnState == 3 || btnState == 4 ? View.VISIBLE : View.GONE);

        switch (btnState) {
            case 1:
                initTagPop(view);
                break;
            case 2:
                initTagPop(view);
                break;

            case 3:
                initSortPop(view);
                break;
            case 4:
                initSortPop(view);
                break;
        }
        // The listeners above read popWindow only when tapped, after this assignment, so they
        // dismiss this popup.
        popWindow = new CommonPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(true)
                .create();
    }

    private void initTagPop(View view) {
        // Both filtered lists are emptied, and the one for the current tab is refilled with the
        // entries whose parent id is "1" for btnState 1 or "2" for btnState 2.
        if (catListForFGBeans.size() > 0) {
            catListForFGBeans.clear();
        }
        if (catListForGNBeans.size() > 0) {
            catListForGNBeans.clear();
        }
        commonTagLiner = view.findViewById(R.id.pop_search_finish_tag_liner);
        if (btnState == 1) {
            for (IndexData.CatListBean.ListBean catListBean : catListForAllBeans) {
                if (catListBean.getParent_id().equals("1")) {
                    catListForFGBeans.add(catListBean);
                }
            }
            initTag(catListForFGBeans);
        } else if (btnState == 2) {
            for (IndexData.CatListBean.ListBean catListBean : catListForAllBeans) {
                if (catListBean.getParent_id().equals("2")) {
                    catListForGNBeans.add(catListBean);
                }
            }
            initTag(catListForGNBeans);
        }

        // Tapping the backdrop here only dismisses the panel; the list reloads only from reset or
        // sure.
        view.findViewById(R.id.pop_search_finish_root).setOnClickListener(null
                == view ? null : v -> popWindow.dissmiss());

    }

    private void initTag(List<IndexData.CatListBean.ListBean> list) {
        // Every chip is rebuilt from list; the chip whose id equals the current tab's selected id
        // gets main_color text on bg_bk_green_radio, and the rest get main_font_color_1 on
        // bg_gray_radio_eee.
        if (commonTagLiner.getChildCount() > 0) {
            commonTagLiner.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(list.get(i).getName());
            if (btnState == 1) {
                textView.setTextColor(getResources().getColor(catFgId.equals(list.get(i).getId()) ?
                        R.color.main_color : R.color.main_font_color_1));
                textView.setBackgroundResource(catFgId.equals(list.get(i).getId()) ?
                        R.drawable.bg_bk_green_radio : R.drawable.bg_gray_radio_eee);
            }

            if (btnState == 2) {
                textView.setTextColor(getResources().getColor(catGnId.equals(list.get(i).getId()) ?
                        R.color.main_color : R.color.main_font_color_1));
                textView.setBackgroundResource(catGnId.equals(list.get(i).getId()) ?
                        R.drawable.bg_bk_green_radio : R.drawable.bg_gray_radio_eee);
            }

            // 15dp horizontal and 5dp vertical padding.
            textView.setPadding(DensityUtils.dp2px(this, 15),
                    DensityUtils.dp2px(this, 5), DensityUtils.dp2px(this, 15), DensityUtils.dp2px(this, 5));
            commonTagLiner.addView(textView);
            // The tapped chip is matched back to its category by name, not position; if two
            // entries share a name, the last one in the list wins.
            textView.setOnClickListener(v -> {
                List<IndexData.CatListBean.ListBean> catList =
                        btnState == 1 ? catListForFGBeans : catListForGNBeans;
                for (IndexData.CatListBean.ListBean catListBean : catList) {
                    if (catListBean.getName().equals(textView.getText().toString())) {
                        if (btnState == 1) {
                            catFgId = catListBean.getId();
                        }
                        if (btnState == 2) {
                            catGnId = catListBean.getId();
                        }
                    }
                }
                // Redraws so the new choice is highlighted, then updates the tab colour.
                initTag(list);
                changeTextViewColor(textView.getText().toString());
                // Drills down: if any category has the chosen id as its parent, those children
                // replace the chips. For example, picking id "7" shows only entries whose
                // parent_id is "7", while a leaf keeps the current chips with it highlighted;
                // nothing is sent until sure.
                List<IndexData.CatListBean.ListBean> beans = new ArrayList<>();
                if (btnState == 1) {
                    for (IndexData.CatListBean.ListBean listBean : catListForAllBeans) {
                        if (listBean.getParent_id().equals(catFgId)) {
                            beans.add(listBean);
                        }
                    }

                    if (beans.size() > 0) {
                        if (catListForFGBeans.size() > 0) {
                            catListForFGBeans.clear();
                        }
                        catListForFGBeans.addAll(beans);
                        initTag(catListForFGBeans);
                    }
                }

                if (btnState == 2) {
                    for (IndexData.CatListBean.ListBean listBean : catListForAllBeans) {
                        if (listBean.getParent_id().equals(catGnId)) {
                            beans.add(listBean);
                            // Children are added here and again after the clear below, so
                            // catListForGNBeans ends up holding just the children, as in the other
                            // branch.
                            catListForGNBeans.add(listBean);
                        }
                    }
                    if (beans.size() > 0) {
                        if (catListForGNBeans.size() > 0) {
                            catListForGNBeans.clear();
                        }
                        catListForGNBeans.addAll(beans);
                        initTag(catListForGNBeans);
                    }

                }
            });
        }
    }


    private void initSortPop(View view) {
        item1 = view.findViewById(R.id.pop_search_finish_item1);
        item2 = view.findViewById(R.id.pop_search_finish_item2);
        // The colours on opening show the last choice; for example, after a price choice
        // (selectState 3), nothing is highlighted on the sales panel.
        changeTabColor();
        // Both entries and the backdrop share this listener, and every tap dismisses the panel; a
        // backdrop tap matches no case, so sortType and selectState stay as they were and the list
        // reloads with them.
        View.OnClickListener onClickListener = v -> {
            if (view != null) {
                popWindow.dissmiss();
            }
            switch (v.getId()) {
                case R.id.pop_search_finish_item1:
                    sortType = "0";
                    // For example, the price tab (btnState 4) with item2 gives sortType "1" and
                    // selectState 4.
                    selectState = btnState == 3 ? 1 : 3;
                    break;
                case R.id.pop_search_finish_item2:
                    sortType = "1";
                    selectState = btnState == 3 ? 2 : 4;
                    break;

            }
            changeTabColor();
            changeTextViewColor("");
            initData();
        };
        view.findViewById(R.id.pop_search_finish_root).setOnClickListener(onClickListener);
        item1.setOnClickListener(onClickListener);
        item2.setOnClickListener(onClickListener);

    }

    private void changeTabColor() {

        // Both sort tabs get the icon_zk arrow and grey text, and both items are greyed, before
        // only the active tab is marked; sortType "" from the reset tab stops after this step.
        saleTv.setTextColor(getResources().getColor(R.color.main_font_color_4));
        saleTv.setCompoundDrawablesWithIntrinsicBounds(null,
                null, getResources().getDrawable(R.drawable.icon_zk), null);

        priceTv.setTextColor(getResources().getColor(R.color.main_font_color_4));
        priceTv.setCompoundDrawablesWithIntrinsicBounds(null,
                null, getResources().getDrawable(R.drawable.icon_zk), null);
        item1.setTextColor(getResources().getColor(R.color.main_font_color_4));
        item2.setTextColor(getResources().getColor(R.color.main_font_color_4));
        if (sortType.equals("")) {
            return;
        }
        if (btnState == 3) {
            // selectState 1 gives icon_zk_select and highlights item1, 2 gives
            // icon_zk_select_jiang and highlights item2, and a price choice (3 or 4) leaves the
            // sales tab at its default.
            saleTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, selectState == 1 ? getResources().getDrawable(R.drawable.icon_zk_select) :
                            (selectState == 2 ? getResources().getDrawable(R.drawable.icon_zk_select_jiang) :
                                    getResources().getDrawable(R.drawable.icon_zk))
                    , null);
            item1.setTextColor(getResources().getColor(selectState == 1 ?
                    R.color.main_color : R.color.main_font_color_4));
            item2.setTextColor(getResources().getColor(selectState == 2 ?
                    R.color.main_color : R.color.main_font_color_4));
        } else if (btnState == 4) {
            // Mirrors the sales branch, using selectState 3 and 4.
            priceTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, selectState == 3 ? getResources().getDrawable(R.drawable.icon_zk_select) :
                            (selectState == 4 ? getResources().getDrawable(R.drawable.icon_zk_select_jiang) :
                                    getResources().getDrawable(R.drawable.icon_zk))
                    , null);
            item1.setTextColor(getResources().getColor(selectState == 3 ?
                    R.color.main_color : R.color.main_font_color_4));
            item2.setTextColor(getResources().getColor(selectState == 4 ?
                    R.color.main_color : R.color.main_font_color_4));
        }
    }
}
