/*
 * Shows a full-screen popup where the user picks one value per attribute group of a goods item and
 * a quantity, then passes the quantity, unit price and spec hash to a BtnListener. The constructor
 * calls init, which builds the view and its click handling and starts the goods detail request. On
 * success the goods and its specs are stored, and getAttrdata groups the spec attributes and
 * preselects either the values of the given hash or the first value of each group. It then calls
 * notifyCategory, which rebuilds the list and, through getSelectedAttr, matches the selection to a
 * spec to set hash, price, picture and stock. Callers set the listener, then call show; hide
 * dismisses.
 */
package com.pelveno.minhanhui.ui.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonPopWindow;
import com.pelveno.minhanhui.dao.Category2Data;
import com.pelveno.minhanhui.dao.CaterotyData;
import com.pelveno.minhanhui.dao.Goods;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.adapter.mine.CategoryAdapter;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectCategoryPop {

    /**
     * Purchase quantity, seeded from the constructor's goodsCount; plus and reduce keep it between
     * 1 and maxNum.
     */
    private int count = 1;
    private TextView countView;
    private Context mContext;
    public final static String IS_SHOPPING_BOX_ITEM = "is_shopping_box_item";
    public final static String IS_GOODS_INFO = "is_goods_info";
    private String mType;

    private CommonPopWindow popWindow;
    private RecyclerView rv;
    private TextView text;
    private TextView price;
    private CategoryAdapter adapter;
    /**
     * Flat list with one entry per attribute of every spec, before grouping; it is not cleared,
     * and notifyCategory only renders when it is non-empty.
     */
    private List<CaterotyData> mCatetyDataList = new ArrayList<>();
    /**
     * Grouped attributes shown by the adapter: one entry per group name, holding that group's
     * distinct value names.
     */
    private List<CaterotyData> caterotyDataList = new ArrayList<>();
    private Goods goodsListBean;
    private List<Goods.AttrBean> attrBeans = new ArrayList<>();
    /**
     * Stock of the matched spec, kept as a string and parsed with Integer.valueOf when plus is
     * pressed; getSelectedAttr resets it to "0" when no spec matches, which blocks any increase.
     */
    private String maxNum= "0";//最大库存量
    /**
     * Picture of the last matched spec; getSelectedAttr does not reset it, so it keeps the
     * previous spec's picture when the new selection matches none.
     */
    private String cateUrl = "";
    /**
     * Unit price as a string; the displayed total is this value times count.
     */
    private String catePrice = "0";
    private ImageView img;
    private String goodsId;
    private MRetrofitInterface mRetrofitInterface;
    private String token;
    /**
     * Hash of the matched spec; the empty string means no spec matches, and a non-empty value
     * passed to the constructor picks the initial selection.
     */
    private String hashCode = "";

    public SelectCategoryPop(Context context,String type,String goodsId,int goodsCount,String hash) {
        this.mType = type;
        this.mContext = context;
        this.goodsId = goodsId;
        this.count = goodsCount;
        this.hashCode =hash;
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        token = SPUtils.get(context, "access_token", "").toString();
        init();
    }

    /**
     * Compares a spec's attribute list with the selected list by serializing both with Gson and
     * comparing the JSON text. Because the two element types differ, they match only when the
     * serialized fields, their values and the element order are all equal.
     */
    private boolean compareList(List<Goods.AttrBean.AttrListBean> listOne,List<IndexData.GoodsListBean.AttrBean.AttrListBean> listTwo) {
        if (listOne == null){
            return false;
        }
        if (listOne.size() != listTwo.size()){
            return false;
        }
        Gson gson = new Gson();
        String jsonOne = gson.toJson(listOne);
        String jsonTwo = gson.toJson(listTwo);
        if (!jsonOne.equals(jsonTwo)) {
            return false;
        }
        return true;
    }

    public interface BtnListener{
        /**
         * Receives the quantity, the unit price (not the total) and the matched spec hash, which
         * may be empty.
         */
        void sure(int count,String price,String hashCode);
    }


    /**
     * Builds caterotyDataList from the specs. For example, specs [Color:Red, Size:S] and
     * [Color:Blue, Size:S] flatten to four entries and merge into Color [Red, Blue] and Size [S],
     * because the second S is skipped.
     */
    private void getAttrdata(Goods goods){

        if (goods.getAttr() != null){
            for (Goods.AttrBean attr :goods.getAttr()){
                for (Goods.AttrBean.AttrListBean attrListBean : attr.getAttr_list()){
                    CaterotyData categoryData = new CaterotyData();
                    categoryData.setCategory(attrListBean.getAttr_group_name());
                    List<Category2Data> category2DataList = new ArrayList<>();
                    Category2Data category2Data = new Category2Data();
                    category2Data.setName(attrListBean.getName());
                    category2DataList.add(category2Data);
                    categoryData.setCategory2Data(category2DataList);
                    mCatetyDataList.add(categoryData);
                }
            }

            // Names already placed in any group; the set is shared by all groups, so a value name
            // seen in one group is not added again to another.
            Set<String> alreadyPresentSet = new HashSet<>();
            for (int i = 0;i<mCatetyDataList.size();i++){
                int flag =0;
                // flag starts at the number of groups and drops once per group with a different
                // name, so it reaches 0 only when no group matches and the entry becomes a new
                // group.
                flag =caterotyDataList.size();
                for(int j= 0;j<caterotyDataList.size();j++){
                    if (caterotyDataList.get(j).getCategory().equals(mCatetyDataList.get(i).getCategory())){
                        // Only the first pass of this loop can add, because the name goes into the
                        // set on that pass.
                        for(int k = 0;k<caterotyDataList.get(j).getCategory2Data().size();k++){
                            String name = mCatetyDataList.get(i).getCategory2Data().get(0).getName();
                            if(!alreadyPresentSet.contains(name)){
                                alreadyPresentSet.add(name);
                                caterotyDataList.get(j).getCategory2Data().add(mCatetyDataList.get(i).getCategory2Data().get(0));
                            }
                        }
                    }else
                        flag--;
                }
                if (flag == 0){
                    alreadyPresentSet.add(mCatetyDataList.get(i).getCategory2Data().get(0).getName());
                    caterotyDataList.add(mCatetyDataList.get(i));
                }
            }
            // A hash given at construction selects that spec's values; otherwise the first value
            // of each group is selected.
            if (!hashCode.equals("")){
                setHashCode(hashCode);
            }else{
                getCategoryList(caterotyDataList);
            }
            notifyCategory();
        }
    }

    /**
     * Marks only index 0 of each group as selected and leaves the other flags unchanged.
     */
    private void getCategoryList(List<CaterotyData> categoryList){
        if (categoryList != null){
            for (CaterotyData data :categoryList){
                for (int i = 0;i<data.getCategory2Data().size();i++){
                    //如果是第一个属性就添加默认属性
                    if(i == 0){
                        data.getCategory2Data().get(i).setSelete(true);
                    }
                }
            }
        }
    }

    /**
     * Loads the goods details. The success callback replaces the price, picture and "none
     * selected" label and builds the attribute list; if the token must be refreshed, the whole
     * request is sent again.
     */
    private void getGoodsInfo(){
        mRetrofitInterface.getGoodsDetailById(SPUtils.get(mContext,"access_token","").toString(),goodsId)
                .enqueue(new Callback2<Goods>() {
                    @Override
                    public void fail(String message) {
                        T.showShort(mContext,message);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void success(Goods o) {
                        price.setText("￥ "+o.getPrice());
                        new ImageLoaderOptions().loadImage(mContext,o.getPic_url(),img);
                        text.setText("已选：无");
                        goodsListBean = o;
                        maxNum = o.getNum();
                        catePrice = o.getPrice();
                        // attrBeans keeps its empty list when the goods has no specs, so
                        // setHashCode and getSelectedAttr can still iterate it.
                        if (goodsListBean.getAttr()!= null){
                            attrBeans = goodsListBean.getAttr();
                        }
                        getAttrdata(o);
                    }

                    @Override
                    public void updateToken() {
                        getGoodsInfo();
                    }
                });
    }

    /**
     * Collects the selected (group, name) pairs in the order of the groups and their values, so
     * that compareList can match a spec only when its attr_list uses the same order.
     */
    private void getSelectedAttr(){
        List<IndexData.GoodsListBean.AttrBean.AttrListBean> tempList = new ArrayList<>();
        for (CaterotyData data :caterotyDataList){
            for (Category2Data data2 : data.getCategory2Data()){
                if (data2.isSelete()){
                    IndexData.GoodsListBean.AttrBean.AttrListBean attrListBean = new IndexData.GoodsListBean.AttrBean.AttrListBean();
                    attrListBean.setAttr_group_name(data.getCategory());
                    attrListBean.setName(data2.getName());
                    tempList.add(attrListBean);
                }
            }
        }
        // 选中的属性与某个规格完全一致时，取该规格的哈希、价格、图片和库存；没有一致的规格时哈希为空、库存为0、价格为商品价格
        hashCode = "";
        catePrice = goodsListBean.getPrice();
        maxNum = "0";
        if (attrBeans != null){
            // If several specs match, the last one wins.
            for (Goods.AttrBean bean:attrBeans){
                if (compareList(bean.getAttr_list(),tempList)){
                    hashCode = bean.getHash();
                    catePrice = bean.getPrice();
                    cateUrl = bean.getPic_url();
                    maxNum = bean.getNum();
                }
            }
        }

    }
    @SuppressLint("SetTextI18n")
    private void init(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_my_shopping_box_category,null);
        TextView sure = view.findViewById(R.id.pop_my_shopping_box_category_sure);
        RelativeLayout all = view.findViewById(R.id.pop_my_shopping_box_category_all);
        TextView plus = view.findViewById(R.id.pop_my_shopping_box_category_plus);
        countView = view.findViewById(R.id.pop_my_shopping_box_category_count);
        TextView reduce = view.findViewById(R.id.pop_my_shopping_box_category_reduce);
        RelativeLayout root = view.findViewById(R.id.pop_my_shopping_box_category_root);
        text = view.findViewById(R.id.pop_my_shopping_box_category_text);
        price = view.findViewById(R.id.pop_my_shopping_box_category_price);
        rv = view.findViewById(R.id.pop_my_shopping_box_category_rv);
        img = view.findViewById(R.id.pop_my_shopping_box_category_img);
        text.setText("已选：无");
        // goodsListBean is still null on the constructor's call, since only the network callback
        // sets it.
        if (goodsListBean != null){
            price.setText("￥"+goodsListBean.getPrice());
            new ImageLoaderOptions().loadImage(mContext,goodsListBean.getPic_url(),img);
            maxNum = goodsListBean.getNum();
            catePrice = goodsListBean.getPrice();
        }
        countView.setText(""+count);
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()){
                case R.id.pop_my_shopping_box_category_plus:
                    // Example: with maxNum "3" and count 3, the toast is shown and count stays 3.
                    if (count >= Integer.valueOf(maxNum)){
                        T.showShort(mContext,"库存不足！");
                        return;
                    }
                    count ++;
                    countView.setText(""+count);
                    // Example: catePrice "12.5" and count 3 show "￥37.5".
                    price.setText("￥"+(Double.valueOf(catePrice)*count));
                    break;
                case R.id.pop_my_shopping_box_category_reduce:
                    // The quantity never goes below 1.
                    if (count<=1){
                        return;
                    }
                    count --;
                    countView.setText(""+count);
                    price.setText("￥"+Double.valueOf(catePrice)*count);
                    break;
                // There is no break, so after notifying the listener this falls through to the
                // root case and the popup closes.
                case R.id.pop_my_shopping_box_category_sure:
                    if (btnListener != null){
                        btnListener.sure(count,catePrice,hashCode);
                    }
                case R.id.pop_my_shopping_box_category_root:
                    if (popWindow != null){
                        hide();
                    }
                    break;
            }
        };
        // The inner "all" layout has a listener but no case, so its clicks are consumed and do not
        // reach root, which would close the popup.
        root.setOnClickListener(onClickListener);
        sure.setOnClickListener(onClickListener);
        plus.setOnClickListener(onClickListener);
        reduce.setOnClickListener(onClickListener);
        all.setOnClickListener(onClickListener);
        popWindow = new CommonPopWindow.PopupWindowBuilder(mContext)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(true)
                .create();

        getGoodsInfo();
    }

    /**
     * Joins the items with the separator and adds none after the last one, so ["Red","XL"] with
     * ',' gives "Red,XL", and an empty list gives "".
     */
    private String listToString(List<String> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++){
            if(i == list.size()-1){
                sb.append(list.get(i));
            }else{
                sb.append(list.get(i)).append(separator);
            }
        }
        return sb.toString();
    }

    @SuppressLint("SetTextI18n")
    private void notifyCategory(){


        if (mCatetyDataList != null && mCatetyDataList.size() != 0){
            adapter = new CategoryAdapter(caterotyDataList,mContext);
            rv.setLayoutManager(new LinearLayoutManager(mContext));
            rv.setAdapter(adapter);
            // When a value is tapped, every value in that group is cleared and only the tapped
            // name is set, so each group keeps one selection. The rebuild then runs again.
            adapter.setSeleteCategory((name,category)->{


                for (CaterotyData data : caterotyDataList){
                    if (data.getCategory().equals(category)){
                        for (Category2Data category2Data : data.getCategory2Data()){
                            category2Data.setSelete(false);
                            if (category2Data.getName().equals(name)){
                                category2Data.setSelete(true);
                            }
                        }
                    }
                }
                notifyCategory();
            });
            List<String> tempList = new ArrayList<>();
            for (CaterotyData data : caterotyDataList){
                for (Category2Data data2 : data.getCategory2Data()){
                    if (data2.isSelete()){
                        tempList.add(data2.getName());
                    }
                }
            }
            // This must run before the price line below, because it sets the catePrice that the
            // total uses.
            getSelectedAttr();
            text.setText("已选: " + listToString(tempList,','));
            price.setText("￥"+String.valueOf(Double.valueOf(catePrice)* count));
            new ImageLoaderOptions().loadImage(mContext,cateUrl,img);
        }
    }

    public void hide(){
        if (popWindow != null){
            popWindow.dissmiss();
        }
    }

    private BtnListener btnListener;


    public void setBtnListener(BtnListener listener){
        this.btnListener = listener;
    }

    /**
     * Selects every value whose name appears in a spec with this hash and clears all the others,
     * without refreshing the view. If no spec has the hash, nothing stays selected.
     */
    public void setHashCode(String hashCode){
        this.hashCode = hashCode;
        List<String> arrayList = new ArrayList<>();
        for (int i = 0;i<attrBeans.size();i++){
            if (attrBeans.get(i).getHash().equals(hashCode)){
                for (int j = 0;j<attrBeans.get(i).getAttr_list().size();j++){
                    arrayList.add(attrBeans.get(i).getAttr_list().get(j).getName());
                }
            }
        }
        for (int i =0;i<caterotyDataList.size();i++){
            for (int j = 0;j<caterotyDataList.get(i).getCategory2Data().size();j++){
                caterotyDataList.get(i).getCategory2Data().get(j).setSelete(false);
                if (arrayList.contains(caterotyDataList.get(i).getCategory2Data().get(j).getName())){
                    caterotyDataList.get(i).getCategory2Data().get(j).setSelete(true);
                }
            }
        }
    }

    /**
     * Shows the popup centered over the parent's window.
     */
    public void show(View parent){
        if (popWindow == null){
            init();
        }
        popWindow.showAtLocation(parent, Gravity.CENTER,0,0);
    }
}
