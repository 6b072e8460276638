/*
 * Search entry screen with two tabs, history and hot keywords, each a fragment in a ViewPager,
 * plus a suggestion overlay that appears while the user types. The tab layout and the pager stay
 * in step both ways: a tab change moves the pager through onChange, and a page swipe restyles the
 * tabs. Each text change clears the suggestions and, for non-empty text, asks the server for
 * related words; a reply is shown only if it still matches the field. The search button opens
 * MarketActivity2 with the typed text as its keyword.
 */
package com.pelveno.minhanhui.ui.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonTabLayout;
import com.pelveno.minhanhui.common.CommonTopSlidingMenu;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.OnPageChangeListenerOptions;
import com.pelveno.minhanhui.option.TextWatcherOption;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.index.KeySearchAdapter;
import com.pelveno.minhanhui.ui.fragment.search.HistorySearchFragment;
import com.pelveno.minhanhui.ui.fragment.search.HotKeywordSearchFragment;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements CommonTabLayout.ChangeListener {

    private ViewPager vp;
    private CommonTabLayout ct;
    private EditText et;
    /**
     * Tab labels; only their names are set.
     */
    private List<IndexData.CatListBean.ListBean> listTexts = new ArrayList<>();
    /**
     * Suggestion rows shown by KeySearchAdapter. They are cleared on every keystroke and refilled
     * by getRelated.
     */
    private List<String> list = new ArrayList<>();
    private KeySearchAdapter adapter;

    @Override
    protected Object initLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        token = SPUtils.get(this, "access_token", "").toString();

        // Order matters: labels 0 and 1 must line up with the fragments added below and with the
        // positions tested in onPageSelected.
        listTexts.add(getBean("历史搜索"));
        listTexts.add(getBean("热门搜索"));

        ct = findViewById(R.id.activity_search_tab);
        ct.setTabTexts(listTexts);
        ct.init();
        ct.setChangeListener(this);

        LinearLayout search = findViewById(R.id.include_search_close_search);
        search.setOnClickListener(this);

        TextView close = findViewById(R.id.include_search_close_btn);
        close.setOnClickListener(this);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HistorySearchFragment());
        fragments.add(new HotKeywordSearchFragment());

        vp = findViewById(R.id.activity_search_vp);
        vp.setOffscreenPageLimit(0);
        // The fragment list is fixed, so getItem returns the same instances by position.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        vp.addOnPageChangeListener(
                new OnPageChangeListenerOptions() {
                    @Override
                    public void onPageSelected(int position) {
                        // Only two pages exist, so any position other than 0 highlights the second
                        // tab.
                        if (position == 0) {
                            ct.changeStyle(ct.getTabAt(0), true);
                            ct.changeStyle(ct.getTabAt(1), false);
                        } else {
                            ct.changeStyle(ct.getTabAt(1), true);
                            ct.changeStyle(ct.getTabAt(0), false);
                        }
                    }
                }
        );


        // 搜索关键字
        CommonTopSlidingMenu fl = findViewById(R.id.activity_search_fl);
        // The suggestion list is built in code and placed as the overlay's top view.
        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new KeySearchAdapter(list, this);
        rv.setAdapter(adapter);
        fl.setTopView(rv);

        et = findViewById(R.id.include_search_close_et);
        et.addTextChangedListener(new TextWatcherOption() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Old suggestions are dropped at once, so none from earlier text stay visible
                // while the new request runs.
                list.clear();
                adapter.notifyDataSetChanged();
                // The overlay hides as soon as the field is empty, and no request is made in that
                // case.
                fl.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.toString().length() != 0) {
                    getRelated(s.toString());
                }
            }
        });
    }

    /**
     * Builds a bean carrying only a name, used as a tab label.
     */
    private IndexData.CatListBean.ListBean getBean(String str) {
        IndexData.CatListBean.ListBean bean = new IndexData.CatListBean.ListBean();
        bean.setName(str);
        return bean;
    }

    /**
     * tableLayout监听
     *
     * @param tab
     */
    @Override
    public void onChange(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab; the pager's listener then restyles the tabs.
        vp.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_search_close_btn:
                finish();
                break;
            case R.id.include_search_close_search:
                Intent intent = new Intent(this, MarketActivity2.class);
                // The typed text, possibly empty, becomes MarketActivity2's starting keyword. An
                // empty value leaves the keyword out of its request.
                intent.putExtra("keywords", et.getText().toString());
                startActivity(intent);
                break;
        }
    }


    /**
     * 相关词汇
     *
     * @param keywords
     */
    private void getRelated(String keywords) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("keywords", keywords);
        mRetrofitInterface.searchRelatedList(map)
                .enqueue(new Callback2<List<String>>() {
                    @Override
                    public void fail(String err) {
                        T.showShort(SearchActivity.this, err);
                    }

                    @Override
                    public void success(List<String> body) {
                        // Replies that arrive after the text has changed are dropped. If the reply
                        // for "a" arrives after the field already reads "ab", it is ignored.
                        if (!keywords.equals(et.getText().toString())) return;
                        // The typed text is put first, ahead of the server's related words, and is
                        // also given to the adapter through setEditText.
                        body.add(0, keywords);
                        list.addAll(body);
                        adapter.setEditText(keywords);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void updateToken() {
                        // Retries with the same keywords after token renewal; the match check in
                        // success still applies.
                        getRelated(keywords);
                    }
                });

    }

    /**
     * Nothing is loaded up front; content comes from the fragments and from typing.
     */
    @Override
    protected void initData() {
    }
}
