/*
 * Binds shopping-cart rows to a list layout, keeps a running total of the selected rows, and sends
 * quantity or attribute edits to the server. Selection lives in the static
 * ShoppingBoxFragment.positionSet, which convert reads on every bind. Toggling a row goes through
 * addOrRemove, which refreshes the list and recomputes the total via changePrice. Quantity buttons
 * and the attribute popup each build a one-element CartEditDate list, serialize it with Gson and
 * send it through changeCart. A successful edit posts a MessageWrap with event type "1" on the
 * default EventBus, and the new total reaches the host only through SelectListener.
 */
package com.pelveno.minhanhui.ui.adapter.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.CartData;
import com.pelveno.minhanhui.dao.CartEditDate;
import com.pelveno.minhanhui.dao.CaterotyData;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.index.GoodsInfoActivity;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.ui.fragment.index.ShoppingBoxFragment;
import com.pelveno.minhanhui.ui.popupwindow.SelectCategoryPop2;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ShoppingBoxAdapter extends BaseAdapter<CartData> {
    /**
     * Sum of price times quantity over the selected rows; changePrice resets and rebuilds it on
     * each call.
     */
    private double totalPrice = 0;
    private List<CaterotyData> caterotyDatas = new ArrayList<>();
    private MRetrofitInterface mRetrofitInterface;
    /**
     * Count view of the most recently bound row; each convert call overwrites it.
     */
    private TextView count;
    private String token;

    private Context mContext;
    private LinearLayout mRoot;
    /**
     * Attribute popup opened from the category label; a new one replaces it each time the label is
     * tapped.
     */
    private SelectCategoryPop2 pop;

    private SelectListener mSelectListener;

    public ShoppingBoxAdapter(List<CartData> list, Context mContext, LinearLayout root) {
        super(list);
        this.mContext = mContext;
        this.mRoot = root;
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);

        // Read once at construction; throws NullPointerException if SPUtils.get returns null
        // despite the empty default.
        token = Objects.requireNonNull(SPUtils.get(mContext, "access_token", "")).toString();
    }

    /**
     * Toggles this position in the shared selection set, redraws every row so the radio icons
     * match, then recomputes the total.
     */
    private void addOrRemove(Set<Integer> positionSet, int position) {
        if (positionSet.contains(position)) {
            positionSet.remove(position);
        } else {
            positionSet.add(position);
        }
        notifyDataSetChanged();
        changePrice(positionSet);
    }

    /**
     * 计算选择的商品的价格
     */
    @SuppressLint("SetTextI18n")
    private void changePrice(Set<Integer> positionSet) {
        // Starts from zero so the total reflects only the current set and never accumulates across
        // calls.
        totalPrice = 0;
        for (int i : positionSet) {
            // Price and quantity are strings parsed per row; for example price "12.5" with num "2"
            // adds 25.0. A non-numeric value throws NumberFormatException.
            totalPrice += Double.valueOf(getItem(i).getPrice()) * (Integer.valueOf(getItem(i).getNum()));
        }
        // The total is delivered only when a listener was registered through setmSelectListener.
        if (mSelectListener != null) {
            mSelectListener.selectList(totalPrice);
        }
    }

    /**
     * Sends the JSON edit list as the carts field; the token is read from SPUtils on every call
     * rather than taken from the token field.
     */
    private void changeCart(String cartData) {
        Map<String, String> map = new HashMap<>();
        map.put("carts", cartData);
        map.put("access_token", SPUtils.get(mContext, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        // Callback2 routes the outcome to fail, success or updateToken; on failure the server
        // message is shown as a toast.
        mRetrofitInterface.editToCart(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void fail(String message) {
                T.showShort(mContext, message);
            }

            @Override
            public void success(Object response) {
                T.showShort(mContext, "修改成功!");
                MessageWrap wrap = new MessageWrap();
                wrap.setEventType("1");
                EventBus.getDefault().post(wrap);

            }

            @Override
            public void updateToken() {
                // Resends the same payload; because changeCart rebuilds the map, the retry uses
                // whatever access_token is stored at that moment.
                changeCart(cartData);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(BaseViewHolder holder, CartData item, int position) {
        Set<Integer> positionSet = ShoppingBoxFragment.positionSet;
        // Recomputed on every bind, so the total follows the current quantities in the data.
        changePrice(positionSet);

        count = holder.getView(R.id.adapter_shopping_box_count);
        count.setText(item.getNum() + "");

        TextView rb = holder.getView(R.id.adapter_shopping_box_cb);
        RelativeLayout rb_rl = holder.getView(R.id.adapter_shopping_box_cb_rl);
        ImageView img = holder.getView(R.id.adapter_shopping_box_img);
        TextView name = holder.getView(R.id.adapter_shopping_box_name);
        TextView category = holder.getView(R.id.adapter_shopping_box_category);
        TextView price = holder.getView(R.id.adapter_shopping_box_price);

        // Rows without attributes show placeholder text; otherwise the attribute names are joined
        // with commas.
        category.setText(item.getAttr() == null ? "暂无规格" : getAttrNames(item.getAttr().getAttr_list()));
        category.setOnClickListener(v -> {
            if (item.getAttr() == null) {
                T.showShort(mContext, "暂无规格");
                return;
            }

            // The popup starts from the row's current quantity and attribute hash.
            pop = new SelectCategoryPop2(mContext, item.getGoods_id(), Integer.valueOf(item.getNum()),
                    item.getAttr() == null ? "" : item.getAttr().getHash());
            pop.show(mRoot);
            // The popup result becomes one edit that carries the new count and attribute hash for
            // this cart line; the popup is hidden right after the request is queued, before any
            // response arrives.
            pop.setBtnListener((count, names, attrHash) -> {
                List<CartEditDate> mList = new ArrayList<>();
                CartEditDate data = new CartEditDate();
                data.setNum(count);
                data.setCart_id(Integer.parseInt(item.getCart_id()));
                data.setAttr_hash(attrHash);
                mList.add(data);
                String s = new Gson().toJson(mList);
                changeCart(s);
                pop.hide();
            });
        });

        new ImageLoaderOptions().loadImage(mContext, item.getGoods_pic(), img);
        name.setText(item.getGoods_name());

        price.setText(item.getPrice());

        // The radio icon mirrors whether this bind-time position is in the shared set.
        rb.setBackgroundResource(positionSet.contains(position) ? R.drawable.icon_radio_btn_select : R.drawable.icon_radio_btn_normal);
        holder.getView(R.id.adapter_shopping_box_btn_plus).setOnClickListener(v -> {
            // Increments only while below max_num; the item is updated locally before the request,
            // and the total is recomputed only when this row is selected.
            if (Integer.valueOf(item.getNum()) < item.getMax_num()) {
                item.setNum((Integer.valueOf(item.getNum()) + 1) + "");
                if (positionSet.contains(position)) {
                    changePrice(positionSet);
                }
                // This edit carries only the cart id and new quantity; attr_hash is left unset,
                // unlike the popup path.
                List<CartEditDate> mList = new ArrayList<>();
                CartEditDate data = new CartEditDate();
                data.setCart_id(Integer.valueOf(item.getCart_id()));
                data.setNum(Integer.valueOf(item.getNum()));
                mList.add(data);
                String s = new Gson().toJson(mList);
                changeCart(s);
            }
        });
        holder.getView(R.id.adapter_shopping_box_btn_reduce).setOnClickListener(v -> {
            // This button never takes quantity below 1; for example num "2" becomes "1", and
            // further taps do nothing.
            if (Integer.valueOf(item.getNum()) > 1) {
                item.setNum((Integer.valueOf(item.getNum()) - 1) + "");
                if (positionSet.contains(position)) {
                    changePrice(positionSet);
                }
                List<CartEditDate> mList = new ArrayList<>();
                CartEditDate data = new CartEditDate();
                data.setNum(Integer.valueOf(item.getNum()));
                data.setCart_id(Integer.valueOf(item.getCart_id()));
                mList.add(data);
                String s = new Gson().toJson(mList);
                changeCart(s);
            }
        });
        rb_rl.setOnClickListener(v -> {
            // position is captured at bind time, so the toggle refers to the index this row had
            // when it was last bound.
            addOrRemove(positionSet, position);
            ((TextView) holder.getView(R.id.adapter_shopping_box_count)).setText(item.getNum() + "");
        });

        // Tapping the row opens the product detail screen with the row's goods_id.
        holder.getView(R.id.adapter_shopping_box_root).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, GoodsInfoActivity.class);
            intent.putExtra("goods_id", item.getGoods_id());
            mContext.startActivity(intent);
        });

    }

    /**
     * Returns an empty string for a null list; for example the names Red and XL become "Red,XL".
     */
    private String getAttrNames(List<CartData.AttrBean.AttrListBean> list) {
        if (list == null) {
            return "";
        }
        List<String> mList = new ArrayList<>();
        for (CartData.AttrBean.AttrListBean attrListBean : list) {
            mList.add(attrListBean.getName());
        }
        return listToString(mList, ',');
    }

    /**
     * Appends the separator after every element except the last; an empty list yields an empty
     * string.
     */
    private String listToString(List list, char separator) {
        StringBuilder arrays = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == (list.size() - 1)) {//这里的-1千万注意！否则逗号会显示在最后
                arrays.append(list.get(i));
            } else {
                arrays.append(list.get(i));
                arrays.append(separator);
            }
        }
        return arrays.toString();
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_shopping_box;
    }


    @Override
    public void onClick(View v) {
    }

    public void setmSelectListener(SelectListener listener) {
        this.mSelectListener = listener;
    }

    public interface SelectListener {
        void selectList(double totalPrice);
    }


    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null when the chain ends
     * at a context that is not a wrapper.
     */
    public static Activity getActivityByContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
