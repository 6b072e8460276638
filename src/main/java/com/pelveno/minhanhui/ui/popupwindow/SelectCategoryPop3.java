/*
 * Shows a full-screen filter popup, anchored right, for picking a price range and one category in
 * each of three columns. The categories come from a tree fetched over the network and linked by
 * parent_id. Tapping an item that has children drills the column into them; tapping a leaf toggles
 * it as that column's entry in catIds and reports it through BtnListener.select. Back buttons
 * climb one level by looking up the grandparent. initCat rebuilds all three columns from the three
 * list fields, so it must run after any change to those lists or to catIds. The third column
 * starts empty and is filled by setTags.
 */
package com.pelveno.minhanhui.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonPopWindow;
import com.pelveno.minhanhui.common.CommonTagLiner;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.option.TextWatcherOption;
import com.pelveno.minhanhui.utils.DensityUtils;
import com.pelveno.minhanhui.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品筛选弹窗
 */
public class SelectCategoryPop3 {

    /**
     * Built once in init; show rebuilds it only if it is still null.
     */
    private CommonPopWindow popWindow;
    private Context mContext;

    /**
     * 三个分类栏当前选中的分类id，"0"表示未选
     */
    private String[] catIds;
    /**
     * Price text as typed; an empty string means no bound and becomes 0 on confirm.
     */
    private String minPrice = "0", maxPrice = "0";

    //三个分类栏的视图：父id为1的分类、父id为2的分类、标签
    private CommonTagLiner cl, gn, fg;
    /**
     * One back button per column, shown while that column is below the top level.
     */
    private TextView back1, back2, back3;
    /**
     * Container of the third column, hidden whenever that column has no items.
     */
    private LinearLayout clll;
    private BtnListener btnListener;
    private View view;

    // 全部分类，以及三个分类栏当前显示的分类
    private List<IndexData.CatListBean.ListBean> catListForAllBeans;
    /**
     * Lists the columns render (index 0, 1 and 2); they are replaced on drill-down, back and
     * preselection.
     */
    private List<IndexData.CatListBean.ListBean> catListForFGBeans;
    private List<IndexData.CatListBean.ListBean> catListForGNBeans;
    private List<IndexData.CatListBean.ListBean> catListForCLBeans;
    private List<PageResult.Tag> tags;
    private boolean isFirst;

    /**
     * defaultCats is kept by reference, so leaf toggles write into the caller's array until reset
     * replaces it; it needs at least three slots because newTextView reads catIds[index] for index
     * 0 to 2.
     */
    public SelectCategoryPop3(Context context, String[] defaultCats, int minPrice, int maxPrice, List<PageResult.Tag> tags, BtnListener btnListener) {
        this.mContext = context;
        //分类默认选择
        this.catIds = defaultCats;
        this.minPrice = String.valueOf(minPrice);
        this.maxPrice = String.valueOf(maxPrice);
        this.btnListener = btnListener;
        catListForAllBeans = new ArrayList<>();
        catListForFGBeans = new ArrayList<>();
        catListForGNBeans = new ArrayList<>();
        catListForCLBeans = new ArrayList<>();
        this.tags = tags;
        init();
    }

    private void init() {
        view = View.inflate(mContext, R.layout.pop_select_category3, null);
        EditText minPriceEDT = view.findViewById(R.id.pop_select_category3_min_price);
        EditText maxPriceEDT = view.findViewById(R.id.pop_select_category3_max_price);
        // Keeps minPrice and maxPrice in step with the fields; a cleared field stores "".
        minPriceEDT.addTextChangedListener(new TextWatcherOption() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    minPrice = s.toString();
                } else {
                    minPrice = "";
                }
            }
        });
        maxPriceEDT.addTextChangedListener(new TextWatcherOption() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    maxPrice = s.toString();
                } else {
                    maxPrice = "";
                }
            }
        });
        // A starting price of 0 shows as a blank field; setText notifies the watcher, which then
        // holds "", and confirm maps that back to 0.
        minPriceEDT.setText(minPrice.equals("0") ? "" : minPrice);
        maxPriceEDT.setText(maxPrice.equals("0") ? "" : maxPrice);
        //筛选内容
        //父id为 1 时的分类
        fg = view.findViewById(R.id.pop_select_category3_fg);
        //父id为 2 时的分类
        gn = view.findViewById(R.id.pop_select_category3_gn);
        //标签
        cl = view.findViewById(R.id.pop_select_category3_cz);
        clll = view.findViewById(R.id.pop_select_category3_cl);
        //返回上一层按钮
        back1 = view.findViewById(R.id.pop_type_1_back);
        back2 = view.findViewById(R.id.pop_type_2_back);
        back3 = view.findViewById(R.id.pop_type_3_back);
        // The index ties each back button to the column list and catIds slot it works on.
        backClick(back1, 0);
        backClick(back2, 1);
        backClick(back3, 2);


        // The window is full screen, so a tap on the root outside the content panel closes it.
        view.findViewById(R.id.root).setOnClickListener(v -> hide());

        // 拦截内容区域的点击，避免关闭弹窗
        view.findViewById(R.id.pop_select_category3_root).setOnClickListener(v -> {

        });
        //重置按钮
        view.findViewById(R.id.pop_select_category3_cancel).setOnClickListener(v -> {
            // Reset installs a fresh array and clears both fields, but leaves each column at its
            // current level and only redraws the highlights.
            catIds = new String[]{"0", "0", "0"};
            minPriceEDT.setText("");
            maxPriceEDT.setText("");
            initCat();

        });
        //确定按钮
        view.findViewById(R.id.pop_select_category3_sure).setOnClickListener(v -> {

            // Empty prices become 0, e.g. min "50" and max "" gives sure(50, 0, catIds); catIds is
            // the live array, not a copy.
            btnListener.sure(minPrice.equals("")?0:Integer.valueOf(minPrice), maxPrice.equals("")?0:Integer.valueOf(maxPrice), catIds);
            hide();
        });


        // Full-screen size lets the root view catch taps outside the panel.
        popWindow = new CommonPopWindow.PopupWindowBuilder(mContext)
                .setView(view)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(true)
                .create();
        // Fetch is asynchronous, so the first two columns stay empty until success runs.
        getCat();
    }


    /**
     * index selects the column (0 to 2) and the catIds slot whose id gets the highlighted style.
     */
    private TextView newTextView(IndexData.CatListBean.ListBean bean, final int index) {
        //生成分类标签，选中项高亮
        TextView textView = new TextView(mContext);
        textView.setText(bean.getName());
        // 36 px converted to sp, so the text size follows screen density.
        textView.setTextSize(DensityUtils.px2sp(mContext, 36));
        textView.setPadding(DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(mContext, 5), DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(mContext, 5));
        textView.setTextColor(mContext.getResources().getColor(bean.getId().equals(catIds[index]) ? R.color.main_color_white : R.color.main_color_black));
        textView.setBackgroundResource(bean.getId().equals(catIds[index]) ? R.drawable.btn_bg : R.drawable.bg_gray_radio);
        textView.setOnClickListener(v -> {
            // Children of the tapped item, found by scanning the full list for matching parent_id.
            List<IndexData.CatListBean.ListBean> currentList = new ArrayList<>();
            for (IndexData.CatListBean.ListBean bean1 : catListForAllBeans) {
                if (bean.getId().equals(bean1.getParent_id())) {
                    currentList.add(bean1);
                }
            }
            // An item with children only opens a level: the column shows the children, its back
            // button appears, and catIds is left as it was.
            if (currentList.size() > 0) {
                switch (index) {
                    case 0:
                        catListForFGBeans.clear();
                        catListForFGBeans.addAll(currentList);
                        back1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        catListForGNBeans.clear();
                        catListForGNBeans.addAll(currentList);
                        back2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        catListForCLBeans.clear();
                        catListForCLBeans.addAll(currentList);
                        back3.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // A leaf toggles: with catIds[1] = "7", tapping "7" sets "0" and tapping "9" sets
                // "9"; select fires on every toggle.
                if (!bean.getId().equals(catIds[index])) {
                    catIds[index] = bean.getId();
                } else {
                    catIds[index] = "0";
                }
                if (btnListener != null) {
                    btnListener.select(catIds);
                }
            }
            // Redraw so the new level or the changed highlight shows.
            initCat();

        });
        return textView;
    }

    /**
     * Every item view is recreated, so click listeners always capture the current bean and index.
     */
    private void initCat() {
        if (fg.getChildCount() != 0) {
            fg.removeAllViews();
        }
        if (gn.getChildCount() != 0) {
            gn.removeAllViews();
        }
        if (cl.getChildCount() != 0) {
            cl.removeAllViews();
        }
        for (IndexData.CatListBean.ListBean bean : catListForFGBeans) {
            fg.addView(newTextView(bean, 0));
        }
        for (IndexData.CatListBean.ListBean bean : catListForGNBeans) {
            gn.addView(newTextView(bean, 1));
        }
        for (IndexData.CatListBean.ListBean bean : catListForCLBeans) {
            cl.addView(newTextView(bean, 2));
        }
        // Hides the whole third section rather than leaving an empty row.
        clll.setVisibility(catListForCLBeans.size() == 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * 获取分类
     */
    private void getCat() {
        // Loads the full category list and seeds the first two columns from it.
        RetrofitManager.create(MRetrofitInterface.class)
                .getCat()
                .enqueue(new Callback2<List<IndexData.CatListBean.ListBean>>() {
                    @Override
                    public void fail(String message) {
                        // Failure only shows the message; the columns stay empty.
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(List<IndexData.CatListBean.ListBean> catBeans) {
                        // An empty response changes nothing.
                        if (catBeans.size() > 0) {
                            // Full list kept for drill-down, back and preselection lookups.
                            catListForAllBeans.addAll(catBeans);
                            for (IndexData.CatListBean.ListBean bean : catBeans) {
                                // Top-level items of the two columns are those with parent "1" and
                                // "2".
                                if (bean.getParent_id().equals("2")) {
                                    catListForGNBeans.add(bean);
                                }
                                if (bean.getParent_id().equals("1")) {
                                    catListForFGBeans.add(bean);
                                }
                            }
                            // Moves columns 0 and 1 to the level of a preselected id, if any; this
                            // must run after the full list is filled.
                            initTypeData(0);
                            initTypeData(1);
                            initCat();
                            // The first item's level stands for the whole column: above 1 means a
                            // sub-level, so back is shown.
                            back1.setVisibility(catListForFGBeans.isEmpty() || catListForFGBeans.get(0).getLevel() <= 1 ? View.GONE : View.VISIBLE);
                            back2.setVisibility(catListForGNBeans.isEmpty() || catListForGNBeans.get(0).getLevel() <= 1 ? View.GONE : View.VISIBLE);

                        }
                    }

                    @Override
                    public void updateToken() {
                        // Token refresh retries the same request.
                        getCat();
                    }
                });

    }

    public void hide() {
        if (popWindow != null) {
            popWindow.dissmiss();
        }
    }

    /**
     * Replaces the third column; each tag becomes a bean with only id, parent id and name set.
     */
    public void setTags(List<PageResult.Tag> tags) {
        L.e(new Gson().toJson(tags) + "tags");
        catListForCLBeans.clear();
        for (PageResult.Tag tag : tags) {
            IndexData.CatListBean.ListBean bean = new IndexData.CatListBean.ListBean();
            bean.setId(tag.getId());
            bean.setParent_id(tag.getParentId());
            bean.setName(tag.getName());
            catListForCLBeans.add(bean);

        }
        initCat();

    }

    /**
     * Anchored to the right edge of the given view's window.
     */
    public void show(View view) {
        if (popWindow == null) {
            init();
        }
        popWindow.showAtLocation(view, Gravity.RIGHT, 0, 0);
    }


    /**
     * select reports each leaf toggle; sure reports confirm with parsed prices.
     */
    public interface BtnListener {
        void select(String[] catIds);

        void sure(int minPrice, int maxPrice, String[] catIds);
    }

    /**
     * The first item's parent_id is the current level's parent; its own parent_id is the
     * grandparent, whose children refill the column. E.g. items under "12", where "12" has parent
     * "1", leads to "12", then "1", then every item with parent "1". Needs a non-empty column
     * because of get(0).
     */
    private void backClick(TextView back, final int index) {
        back.setOnClickListener(view -> {
            String newId = "";
            switch (index) {
                case 0:
                    newId = catListForFGBeans.get(0).getParent_id();
                    // Level 2 means going up lands on the top level, so the button hides itself.
                    if (catListForFGBeans.get(0).getLevel() == 2) {
                        view.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    newId = catListForGNBeans.get(0).getParent_id();
                    if (catListForGNBeans.get(0).getLevel() == 2) {
                        view.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    newId = catListForCLBeans.get(0).getParent_id();
                    if (catListForCLBeans.get(0).getLevel() == 2) {
                        view.setVisibility(View.GONE);
                    }
                    break;
            }
            for (IndexData.CatListBean.ListBean bean : catListForAllBeans) {
                // First match wins; if the parent is not in the full list, newId stays the same
                // and the column is refilled with the same siblings.
                if (newId.equals(bean.getId())) {
                    newId = bean.getParent_id();
                    break;
                }
            }
            switch (index) {
                case 0:
                    catListForFGBeans.clear();
                    break;
                case 1:
                    catListForGNBeans.clear();
                    break;
                case 2:
                    catListForCLBeans.clear();
                    break;
            }
            for (IndexData.CatListBean.ListBean bean : catListForAllBeans) {
                if (bean.getParent_id().equals(newId)) {
                    switch (index) {
                        case 0:
                            catListForFGBeans.add(bean);
                            break;
                        case 1:
                            catListForGNBeans.add(bean);
                            break;
                        case 2:
                            catListForCLBeans.add(bean);
                            break;
                    }
                }
            }
            initCat();
        });
    }

    /**
     * For a preselected id (not "0"), finds its parent (the last match in the list wins) and fills
     * the column with all items sharing that parent, so the column opens on the preselection's
     * level.
     */
    private void initTypeData(int index) {
        if (!catIds[index].equals("0")) {
            String currentPid = "";
            for (IndexData.CatListBean.ListBean bean : catListForAllBeans) {
                if (bean.getId().equals(catIds[index])) {
                    currentPid = bean.getParent_id();
                }
            }
            switch (index) {
                case 0:
                    catListForFGBeans.clear();
                    break;
                case 1:
                    catListForGNBeans.clear();
                    break;
                case 2:
                    catListForCLBeans.clear();
                    break;
            }
            for (IndexData.CatListBean.ListBean bean : catListForAllBeans) {
                if (bean.getParent_id().equals(currentPid)) {
                    switch (index) {
                        case 0:
                            catListForFGBeans.add(bean);
                            break;
                        case 1:
                            catListForGNBeans.add(bean);
                            break;
                        case 2:
                            catListForCLBeans.add(bean);
                            break;
                    }
                }
            }
        }
    }

}
