/*
 * Shows a full-screen popup where the user picks a goods variant (SKU) and a quantity, then
 * reports the choice through BtnListener. The constructor builds the views in init, which ends by
 * requesting the goods detail; the response fills attrBeans and groupListBeans, builds a
 * CategoryAdapter2 and sets the starting price. The adapter calls back selectedAttribute and
 * uncheckAttribute as options change, and these update mHashCode, unitPrice, maxNum and the label
 * text. The plus and reduce buttons recompute totalPrice from unitPrice and mCount, and the sure
 * button hands count, totalPrice and mHashCode to the listener.
 */
package com.pelveno.minhanhui.ui.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonPopWindow;
import com.pelveno.minhanhui.common.CommonRecycleView;
import com.pelveno.minhanhui.dao.Goods;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.adapter.mine.CategoryAdapter2;
import com.pelveno.minhanhui.ui.adapter.mine.SKUInterface;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectCategoryPop2 implements SKUInterface {
    private CommonPopWindow popWindow;
    private Context mContext;
    private RelativeLayout root, all;
    private TextView sure, reduce, plus, text, price;
    private TextView count;
    private ImageView img;
    private BtnListener btnListener;
    private MRetrofitInterface mRetrofitInterface;
    private String goodsId;
    private CommonRecycleView rv;
    private double totalPrice;
    private Goods goods;
    private List<Goods.AttrGroupListBean> groupListBeans = new ArrayList<>();
    private List<Goods.AttrBean> attrBeans = new ArrayList<>();
    /**
     * Hash of the selected SKU; an empty string means no SKU is selected, which picks the
     * base-price path in the detail response.
     */
    private String mHashCode;
    private int mCount;
    private CategoryAdapter2 adapter;
    /**
     * Stock limit as text, parsed by the plus handler; it stays "0" until the response arrives, so
     * plus only shows the stock message before loading.
     */
    private String maxNum = "0";
    /**
     * Price of one item of the current selection; totalPrice is this times mCount, rounded to two
     * decimals.
     */
    private double unitPrice;

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    public interface BtnListener {

        /**
         * Receives the count parsed from the count view, totalPrice as text, and the current hash,
         * which may be empty.
         */
        void sure(int count, String price, String hashCode);
    }


    public SelectCategoryPop2(Context context, String goodsId, int mCount, String mHashCode) {
        this.goodsId = goodsId;
        this.mContext = context;
        this.mCount = mCount;
        this.mHashCode = mHashCode;
        init();
    }


    /**
     * Joins "group:name" pairs with single spaces and no trailing space, e.g. two entries give
     * "Color:Red Size:M".
     */
    private void getContent(List<Goods.AttrBean.AttrListBean> list) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.get(i).getAttr_group_name() + ":" + list.get(i).getName() + (i == list.size() - 1 ? "" : " "));
        }
        text.setText(buffer.toString());
    }

    private void getGoodsInfo() {
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        mRetrofitInterface.getGoodsDetailById(SPUtils.get(mContext, "access_token", "").toString(), goodsId)
                .enqueue(new Callback2<Goods>() {
            @Override
            public void fail(String s) {
                T.showShort(mContext, s);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void success(Goods response) {
                attrBeans.clear();
                groupListBeans.clear();
                goods = response;
                // Goods-level stock; selectedAttribute later replaces it with the matched SKU's
                // stock.
                maxNum = response.getNum();
                if (response.getAttr() != null) {
                    attrBeans.addAll(response.getAttr());
                }

                if (response.getAttr_group_list() != null) {
                    groupListBeans.addAll(response.getAttr_group_list());
                }
                count.setText(mCount != 0 ? mCount + "" : "0");
                rv.setLayoutManager(new LinearLayoutManager(mContext));
                rv.setFocusable(false);
                adapter = new CategoryAdapter2((groupListBeans), mContext, attrBeans, mHashCode);
                adapter.setSKUInterface(SelectCategoryPop2.this);
                rv.setAdapter(adapter);
                new ImageLoaderOptions().loadImage(mContext, response.getPic_url(), img);
                // With no hash, the label shows the base unit price while totalPrice uses mCount:
                // price "12.5" and mCount 3 give ¥12.5 shown and totalPrice 37.5.
                if (mHashCode.equals("")) {
                    price.setText("\uffe5" + response.getPrice());
                    unitPrice = Double.valueOf(response.getPrice());
                    totalPrice = Math.round(unitPrice * mCount * 100) / 100.0;
                } else {
                    // With a hash, each SKU whose hash matches sets unitPrice, the total shown,
                    // the image and the attribute text.
                    for (Goods.AttrBean a : attrBeans) {
                        if (a.getHash().equals(mHashCode)) {
                            unitPrice = Double.valueOf(a.getPrice());
                            totalPrice = Math.round(Double.valueOf(a.getPrice()) * mCount * 100) / 100.0;
                            price.setText("\uffe5" + totalPrice);
                            new ImageLoaderOptions().loadImage(mContext, a.getPic_url(), img);
                            getContent(a.getAttr_list());
                        }
                    }
                }

            }

            @Override
            public void updateToken() {
                // Retries by issuing the whole detail request again.
                getGoodsInfo();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.pop_my_shopping_box_category, null);
        root = view.findViewById(R.id.pop_my_shopping_box_category_root);
        all = view.findViewById(R.id.pop_my_shopping_box_category_all);
        price = view.findViewById(R.id.pop_my_shopping_box_category_price);
        text = view.findViewById(R.id.pop_my_shopping_box_category_text);
        rv = view.findViewById(R.id.pop_my_shopping_box_category_rv);
        sure = view.findViewById(R.id.pop_my_shopping_box_category_sure);
        reduce = view.findViewById(R.id.pop_my_shopping_box_category_reduce);
        plus = view.findViewById(R.id.pop_my_shopping_box_category_plus);
        count = view.findViewById(R.id.pop_my_shopping_box_category_count);
        img = view.findViewById(R.id.pop_my_shopping_box_category_img);

        // The root fills the screen, so a tap outside the content area dismisses the popup.
        root.setOnClickListener(v -> hide());
        // Swallow clicks on the content so they don't reach the dismissing root
        all.setOnClickListener(v -> {

        });

        plus.setOnClickListener(v -> {
            // Compares the shown count with the stock: with maxNum "5" and count 5 the message
            // shows and nothing changes.
            if (Integer.valueOf(count.getText().toString()) >= Integer.valueOf(maxNum)) {
                T.showShort(mContext, "库存不足！");
            } else {
                mCount++;
                count.setText(mCount + "");
                // Example: unitPrice 19.99 and mCount 3 give Math.round(5997.0) / 100.0 = 59.97.
                totalPrice = Math.round(unitPrice * mCount * 100) / 100.0;
                price.setText("\uffe5" + totalPrice);
            }
        });

        reduce.setOnClickListener(v -> {
            // Keeps the quantity at 1 or above.
            if (Integer.valueOf(count.getText().toString()) <= 1) {
                T.showShort(mContext, "数量不的小于1件！");
            } else {
                mCount--;
                count.setText(mCount + "");
                totalPrice = Math.round(unitPrice * mCount * 100) / 100.0;
                price.setText("\uffe5" + totalPrice);
            }
        });

        popWindow = new CommonPopWindow.PopupWindowBuilder(mContext)
                .setView(view)
                .size(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(true)
                .create();

        // The listener is optional; without one the tap does nothing.
        sure.setOnClickListener(v -> {
            if (btnListener != null) {
                btnListener.sure(Integer.valueOf(count.getText().toString()), totalPrice + "", mHashCode);
            }
        });
        // Started last so every view and listener exists before the callback fills them.
        getGoodsInfo();
    }

    public void hide() {
        if (popWindow != null) {
            popWindow.dissmiss();
        }
    }


    @Override
    public void selectedAttribute(String[] strings) {
        // strings holds one chosen name per attribute group, in group order, with empty entries
        // for groups not chosen; index i also reads the group list, so strings must not be longer
        // than it.
        String text = "";
        boolean isEmpty = false;
        for (int i = 0; i < strings.length; i++) {
            text += " " + goods.getAttr_group_list().get(i).getAttr_group_name() + "：";
            text += (TextUtils.isEmpty(strings[i]) ? "无" : strings[i]) + " ";
            if (TextUtils.isEmpty(strings[i])) {
                isEmpty = true;
            }
        }
        // The SKU search runs only when every group has a choice.
        if (!isEmpty) {
            // Find the SKU whose attribute names match the current selection
            for (Goods.AttrBean attr : attrBeans) {
                // Arrays.equals compares by position, so a SKU's attribute list must follow the
                // same group order as strings to match.
                String s[] = new String[strings.length];
                for (int i = 0; i < attr.getAttr_list().size(); i++) {
                    s[i] = attr.getAttr_list().get(i).getName();
                }
                if (Arrays.equals(s, strings)) {
                    mHashCode = attr.getHash();
                    new ImageLoaderOptions().loadImage(mContext, attr.getPic_url(), img);
                    price.setText("\uffe5" + attr.getPrice());
                    maxNum = attr.getNum();
                    unitPrice = Double.valueOf(attr.getPrice());
                    break;
                }
            }
        }

        // Quantity resets to 1 and totalPrice to unitPrice even when no SKU matched, in which case
        // the previous unitPrice stays.
        this.text.setText(text);
        count.setText("1");
        mCount = 1;
        totalPrice = unitPrice;
    }

    @Override
    public void uncheckAttribute(String[] strings) {
        // Clearing any group empties mHashCode, so sure then reports no SKU; unitPrice, maxNum and
        // the price label are left unchanged.
        String text2 = "";
        for (int i = 0; i < strings.length; i++) {
            text2 += " " + goods.getAttr_group_list().get(i).getAttr_group_name() + "：";
            text2 += (TextUtils.isEmpty(strings[i]) ? "无" : strings[i]) + " ";
            if (strings[i].equals("")) {
                mHashCode = "";
            }
        }
        text.setText(text2);
        count.setText("1");
        mCount = 1;
    }

    /**
     * init already runs in the constructor, so this normally just shows the window centred on the
     * given view.
     */
    public void show(View view) {
        if (popWindow == null) {
            init();
        }
        popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
