/*
 * PagerAdapter that reuses page holders. destroyItem detaches a page's view and puts its holder in
 * a pool. instantiateItem takes the last pooled holder before it creates a new one, and then
 * always rebinds it. The holder is the key object ViewPager tracks, and isViewFromObject matches
 * it by its view. Subclasses supply creation (always asked for view type 0) and binding.
 */
package com.pelveno.minhanhui.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面的PagerAdapter
 */
public abstract class BaseRecyclePager<T, VH extends BaseRecyclePager.PagerHolder> extends PagerAdapter {

    private Context context;
    private List<T> dataList;
    //移出后可复用的页面
    private List<VH> recycled = new ArrayList<>();

    public BaseRecyclePager(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    //width：页面宽度，页面铺满ViewPager，不需要
    public BaseRecyclePager(Context context, List<T> dataList, int width) {
        // The width argument is ignored.
        this(context, dataList);
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // object is always a holder returned by instantiateItem.
        return view == ((PagerHolder) object).view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: after pages 0 and 1 are destroyed in that order, the next page shown gets page
        // 1's holder; a new holder is made only when the pool is empty.
        VH holder = recycled.isEmpty() ? onCreatePagerHolder(context, 0) : recycled.remove(recycled.size() - 1);
        // A reused holder still shows its old data, so binding must set every field.
        onBindPagerHolder(holder, dataList.get(position), position);
        container.addView(holder.view);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is detached before pooling because it is added to the container again on reuse,
        // and Android rejects adding a view that already has a parent.
        container.removeView(((VH) object).view);
        recycled.add((VH) object);
    }

    protected abstract void onBindPagerHolder(VH holder, T data, int position);

    protected abstract VH onCreatePagerHolder(Context context, int viewType);

    public static class PagerHolder {
        public View view;

        public PagerHolder(View itemView) {
            view = itemView;
        }
    }
}
