/*
 * Lists goods page by page for a keyword search, so the user can pick one to bind to a picture
 * tag. Submitting from the keyboard or pulling to refresh clears the list and requests page 1.
 * Loading more raises the page and appends the results. Choosing an item returns its id and name
 * to the caller with result code 3 and closes the screen.
 */
package com.pelveno.minhanhui.ui.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.show.PictureBindingGoodsAdapter;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PictureBindingGoodsActivity extends BaseActivity {

    private EditText et;
    private RecyclerView rv;
    private SmartRefreshLayout sfl;

    /**
     * Accumulates every page received since the last reset; the adapter reads this same list.
     */
    private List<IndexData.GoodsListBean> shoppingList = new ArrayList<>();
    private PictureBindingGoodsAdapter adapter;
    /**
     * The keyword sent with each request. It changes only when a search is submitted, so refresh
     * and load-more reuse the last submitted text.
     */
    private String txt = "";

    /**
     * One-based page number, reset to 1 by initData and raised by loadMore.
     */
    private int page = 1;

    /**
     * Clears the list and resets the page before fetching, so a new search or refresh starts from
     * an empty list at page 1.
     */
    @Override
    protected void initData() {
        shoppingList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getGoodsList();
    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_picture_binding_goods;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRetrofitInterface= RetrofitManager.create(MRetrofitInterface.class);
        token = Objects.requireNonNull(SPUtils.get(this, "access_token", "")).toString();
        et = findViewById(R.id.include_search_close_et);
        findViewById(R.id.include_search_close_btn).setOnClickListener(this);
        sfl = findViewById(R.id.activity_picture_binding_goods_sfl);
        rv = findViewById(R.id.activity_picture_binding_goods_rv);
        adapter = new PictureBindingGoodsAdapter(shoppingList,this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        // The caller receives selectId and selectName in onActivityResult with result code 3.
        adapter.setSelectListener((id, name) -> {
            Intent intent = new Intent(PictureBindingGoodsActivity.this, PictureSetTagActivity.class);
            intent.putExtra("selectId",id);
            intent.putExtra("selectName",name);
            setResult(3,intent);
            finish();
        });
        // The lambda ignores actionId, so any editor action takes the current text and restarts
        // from page 1.
        et.setOnEditorActionListener((v, actionId, event) -> {
            txt = et.getText().toString();
            initData();
            return true;
        });
        sfl.setOnRefreshListener(refreshLayout -> initData());
        sfl.setOnLoadMoreListener(refreshLayout -> loadMore());
        // Load-more runs only on an explicit pull, not automatically at the end of the list.
        sfl.setEnableAutoLoadMore(false);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_search_close_btn:
                this.finish();
                break;
        }
    }

    /**
     * 接口请求加载中
     */
    private void getGoodsList() {
        // Asks for ten items per page with an empty category; page 3 is sent as page=3 with
        // limit=10.
        Map<String, String> goodsListMap = new HashMap<>();
        goodsListMap.put("keywords", txt);
        goodsListMap.put("page", String.valueOf(page));
        goodsListMap.put("limit", "10");
        goodsListMap.put("access_token", SPUtils.get(this, "access_token", "").toString());
        goodsListMap.put("_it_csrf", api.CSRF);
        goodsListMap.put("cat_id","");
        L.e(new Gson().toJson(goodsListMap)+"map");
        mRetrofitInterface
               .getGoodsList(goodsListMap)
               .enqueue(new Callback2<PageResult<IndexData.GoodsListBean>>(sfl) {
                   @Override
                   public void fail(String msg) {
                       // Undoes the increment made by loadMore, so the next pull asks for the same
                       // page again; page 1 stays at 1.
                       if (page > 1) page--;
                   }

                   @Override
                   public void success(PageResult<IndexData.GoodsListBean> mT) {
                       // Appends instead of replacing, because initData has already cleared the
                       // list for a fresh start.
                       shoppingList.addAll(mT.getItems());
                       adapter.notifyDataSetChanged();
                   }

                   @Override
                   public void updateToken() {
                       // Repeats the request with the same page and keyword, rereading the token
                       // from preferences.
                       getGoodsList();
                   }
               });
    }

    /**
     * 加载更多，爬到最底部再次加载
     */
    private void loadMore() {
        page++;
        getGoodsList();
    }
}
