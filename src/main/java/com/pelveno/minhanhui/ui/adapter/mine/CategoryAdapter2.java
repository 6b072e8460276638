/*
 * Drives a SKU attribute picker in which each row is one attribute group and each value in the
 * group is a tag. selectedValue holds the chosen value for each group ("" means none), and
 * attrBeans holds the purchasable combinations, each with one value per group in group order.
 * Binding a row stores its tags in childrenViews, then runs three passes over every group bound so
 * far: initOptions disables all tags, canClickOptions re-enables values that some combination
 * agrees with, and getSelected highlights chosen values. Tag taps update selectedValue, report it
 * through the SKUInterface, and rerun the same three passes.
 */
package com.pelveno.minhanhui.ui.adapter.mine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonTagLiner;
import com.pelveno.minhanhui.dao.Goods;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.utils.DensityUtils;
import com.pelveno.minhanhui.utils.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分类
 */
public class CategoryAdapter2 extends BaseAdapter<Goods.AttrGroupListBean> {

    private Context mContext;

    /**
     * Operation codes given to MyOnClickListener: SELECTED picks a value and CANCEL clears it.
     */
    private final int SELECTED = 0x100;

    private final int CANCEL = 0x101;

    /**
     * Indexed [group][tag], filled by convert; a group whose row has not been bound yet has an
     * empty array and is skipped by every pass.
     */
    private TextView[][] childrenViews;//children TextView

    private String[] selectedValue;//selected attribute value

    private SKUInterface skuInterface;//SKU callback interface

    /**
     * Maps a group index to the tag position last picked in it, stored as a string, or "" after a
     * cancel; only the focus listener reads it.
     */
    private SimpleArrayMap<Integer, String> saveClick;

    /**
     * focusPositionG and focusPositionC record the group and tag of the last tap, so
     * canClickOptions can give that tag focus again.
     */
    private int focusPositionC;

    private int focusPositionG;

    private List<Goods.AttrBean> attrBeans;

    private String mHashCode;

    /**
     * mHashCode picks a combination whose values are preselected; an empty string starts with
     * nothing selected.
     */
    public CategoryAdapter2(List<Goods.AttrGroupListBean> data, Context context, List<Goods.AttrBean> attrBeans, String mHashCode) {
        super(data);
        this.mContext = context;
        this.mHashCode = mHashCode;

        saveClick = new SimpleArrayMap<>();
        // Each group starts with a zero-length tag array, so the passes run without error before
        // any row is bound.
        childrenViews = new TextView[data.size()][0];
        selectedValue = new String[data.size()];
        Arrays.fill(selectedValue, "");

        for (int i = 0; i < data.size(); i++) {
            if (this.mHashCode.equals("")) {
                selectedValue[i] = "";
            } else {
                // Looks for the combination whose hash equals mHashCode and copies its values into
                // selectedValue by position; for example, a match with values (Red, M) gives
                // ["Red", "M"].
                for (int j = 0;j < attrBeans.size(); j++) {
                    if (attrBeans.get(j).getHash().equals(this.mHashCode)) {
                        for (int k = 0;k < attrBeans.get(j).getAttr_list().size(); k++) {
                            Goods.AttrBean.AttrListBean attrListBean = attrBeans.get(j).getAttr_list().get(k);
                            selectedValue[k] = attrListBean.getName();
                        }
                    }
                }
            }
        }

        // Drops combinations whose stock count is the string "0". The list passed in is changed in
        // place, and i-- keeps the next element from being skipped after a removal: for [A(0),
        // B(0)], A is removed, i goes back to 0, and B is then checked.
        for (int i = 0;i <attrBeans.size();i++) {
            Goods.AttrBean attrBean = attrBeans.get(i);
            if (attrBean.getNum().equals("0")) {
                attrBeans.remove(i);
                i--;
            }
        }
        this.attrBeans = attrBeans;


    }

    @Override
    public void convert(BaseViewHolder holder, Goods.AttrGroupListBean data, int position) {
        TextView name = holder.getView(R.id.adapter_category_name);
        CommonTagLiner commonTagLiner = holder.getView(R.id.adapter_category_tag);
        List<String> list = new ArrayList<>();
        for (Goods.AttrGroupListBean.AttrListBeanX attrListBean: data.getAttr_list()) {
            list.add(attrListBean.getName());
        }
        TextView[] views = new TextView[list.size()];
        commonTagLiner.removeAllViews();
        for (int i=0 ;i <list.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setText(list.get(i));
            textView.setPadding(DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(mContext, 8), DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(mContext, 8));
            views[i] = textView;
            commonTagLiner.addView(textView);

        }
        // The row position is used as the group index, so group i's tags sit at childrenViews[i]
        // and match index i in each combination's value list.
        childrenViews[position] = views;
        //first:cancel all TextView's clickable attribute
        initOptions();
        //second:from the selected attribute,find out who can be selected
        canClickOptions();
        //third:mark the selected ones and let them be cancelled
        getSelected();
        
        // The order of the three passes matters: later passes overwrite what earlier ones set on
        // the same tags.
        name.setText(data.getAttr_group_name());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_category;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * make all revalent TextView base on the selected attribute that can be clicked
     */
    private void canClickOptions() {
        L.e(new Gson().toJson(selectedValue) + "selectedValue");
        // For each group i and each combination, the combination conflicts if any other group k
        // has a selection that differs from the combination's value at k. A combination with no
        // conflict enables the tag in group i that matches its value. Example: selections ["Red",
        // ""] and combinations (Red, M) and (Blue, L): in the size group only M is enabled, and in
        // the colour group both Red and Blue are enabled because the size group has no selection.
        for (int i = 0; i < childrenViews.length; i++) {
            for (int j=0;j<attrBeans.size();j++) {
                List<Goods.AttrBean.AttrListBean> listBeans = attrBeans.get(j).getAttr_list();
                boolean isC = false;
                for (int k=0;k< selectedValue.length; k++) {
                    // The group's own selection is skipped so that the user can still switch to
                    // another value in the same group.
                    if (i == k) {
                        continue;
                    }
                    if (TextUtils.isEmpty(selectedValue[k])) {
                        continue;
                    }
                    if (!selectedValue[k].equals(listBeans.get(k).getName())) {
                        isC = true;
                        break;
                    }

                }
                if (isC) {
                    continue;
                } else {

                    for (int l = 0; l < childrenViews[i].length; l++) {
                        TextView textView = childrenViews[i][l];
                        String charAttributeStr = textView.getText().toString();//as:M,X
                        if (listBeans.get(i).getName().equals(charAttributeStr)) {
                            textView.setEnabled(true);
                            textView.setFocusable(true);
                            // Both branches apply the same colour and background; the only
                            // difference is that the last tapped tag also requests focus.
                            if (focusPositionG == i && focusPositionC == l) {
                                textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_font_color_1));
                                textView.setBackgroundResource(R.drawable.bg_gray_radio);

                                textView.requestFocus();
                            } else {
                                textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_font_color_1));
                                textView.setBackgroundResource(R.drawable.bg_gray_radio);
                            }
                            // Enabled tags get a SELECTED listener; getSelected later replaces it
                            // with a CANCEL listener for tags that are already chosen.
                            textView.setOnClickListener(new MyOnClickListener(SELECTED, i, l));
                            textView.setOnFocusChangeListener(new MyOnFocusChangeListener(i, l));

                        }
                    }

                }
            }


        }
    }

    /**
     * A tag is marked chosen when its text equals the selection of any group, not only its own
     * group, and it then gets a CANCEL listener.
     */
    private void getSelected() {
        for (int i = 0; i < childrenViews.length; i++) {
            for (int j = 0; j < childrenViews[i].length; j++) {
                TextView textView = childrenViews[i][j];
                String charAttributeStr = textView.getText().toString();//as:M,X
                for (int k = 0; k < selectedValue.length; k++) {
                    if (selectedValue[k].equals(charAttributeStr)) {
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_font_color_1));
                        textView.setBackgroundResource(R.drawable.bg_bk_green_radio);
                        textView.setOnClickListener(new MyOnClickListener(CANCEL,i,j));
                    }
                }
            }
        }
    }

    /**
     *make all children TextView disabled and greyed out;
     */
    private void initOptions(){
        // Resets every bound tag to disabled, unfocusable and greyed out, so that only the tags
        // re-enabled by canClickOptions can be tapped.
        for (int i = 0; i < childrenViews.length; i++) {
            for (int j = 0; j < childrenViews[i].length; j++) {
                TextView textView = childrenViews[i][j];
                textView.setEnabled(false);
                textView.setFocusable(false);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_font_color_6));
                textView.setBackgroundResource(R.drawable.bg_gray_radio2);
            }
        }
    }

    /**
     * Remembers the operation and the group and tag position it was created for; a new instance is
     * attached every time the passes run.
     */
    private class MyOnClickListener implements View.OnClickListener
    {
        private int positionC;
        private int positionG;
        private int operation;

        public MyOnClickListener(int operation, int positionG, int positionC) {
            this.operation = operation;
            this.positionG = positionG;
            this.positionC = positionC;
        }

        @Override
        public void onClick(View v) {
            //1.change attribute selected and unselected 's value
            focusPositionG = positionG;
            focusPositionC = positionC;
            // The tag's text is the value that goes into or comes out of selectedValue.
            String selectedCStr = childrenViews[positionG][positionC].getText().toString();

            switch (operation)
            {
                case SELECTED:
                    saveClick.put(positionG, positionC + "");
                    selectedValue[positionG] = selectedCStr;
                    // skuInterface is called without a null check, so setSKUInterface must be
                    // called before any tag can be tapped.
                    skuInterface.selectedAttribute(selectedValue);
                    break;
                case CANCEL:
                    // Cancel clears the first selection, in group order, whose text equals the
                    // tapped tag's text.
                    saveClick.put(positionG, "");
                    for (int i = 0; i < selectedValue.length; i++) {
                        if (selectedValue[i].equals(selectedCStr)) {
                            selectedValue[i] = "";
                            break;
                        }
                    }
                    skuInterface.uncheckAttribute(selectedValue);
                    break;
                default:
                    break;
            }
            //2.reinit All of options state
            initOptions();
            //3.make revalentOptions can be clicked
            canClickOptions();
            //4.make selected can be cancel
            getSelected();
        }
    }

    /**
     * Recolours a tag when it gains or loses focus, based on what saveClick records for the tag's
     * group.
     */
    class MyOnFocusChangeListener implements View.OnFocusChangeListener{
        private int positionC;
        private int positionG;

        public MyOnFocusChangeListener(int positionG, int positionC) {
            this.positionG = positionG;
            this.positionC = positionC;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gives null for a group that has never been tapped; TextUtils.isEmpty treats null the
            // same as "" (a cancelled group).
            String focus = saveClick.get(positionG);
            if (hasFocus) {
                v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_font_color_1));
                // With no pick in the group, a focused tag gets black text; otherwise the tags
                // other than the picked one get main_font_color_1.
                if (TextUtils.isEmpty(focus)) {
                    ((TextView)v).setTextColor(ContextCompat.getColor(mContext, R.color.main_color_black));
                } else {
                    if (focus.equals(positionC + "")) {
                    } else {
                        ((TextView)v).setTextColor(ContextCompat.getColor(mContext, R.color.main_font_color_1));
                    }
                }
            } else {
                v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_font_color_1));
                if (TextUtils.isEmpty(focus)) {
                    ((TextView)v).setTextColor(ContextCompat.getColor(mContext, R.color.main_font_color_1));
                } else {
                    if (focus.equals(positionC + "")) {
                    } else {
                        ((TextView)v).setTextColor(ContextCompat.getColor(mContext, R.color.main_font_color_1));
                    }
                }
            }

        }
    }

    /**
     * The callback receives the whole selectedValue array after every pick or cancel.
     */
    public void setSKUInterface(SKUInterface skuInterface)
    {
        this.skuInterface = skuInterface;
    }
}
