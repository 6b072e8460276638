/*
 * Generic RecyclerView adapter. Subclasses give a layout id per view type and a convert that fills
 * one row. The base keeps the caller's list reference and a map from child view id to click
 * listener. On every bind, after convert runs, each registered id found in the row gets a listener
 * that reports the clicked view and the bound position.
 */
package com.pelveno.minhanhui.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用列表adapter（BaseLoadMoreAdapter 去掉加载更多的条目）
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> implements View.OnClickListener {

    private List<T> dataList;
    /**
     * Keyed by child view id, with at most one listener per id.
     */
    private SparseArray<ItemClickListener> onClickListeners;

    public BaseAdapter(List<T> datas) {
        this.dataList = datas;
        onClickListeners = new SparseArray<>();
    }

    protected void setOnItemClickListener(int id, ItemClickListener itemClickListener) {
        // The first registration for an id wins; later calls with the same id are ignored.
        if (onClickListeners.get(id) == null) {
            onClickListeners.put(id, itemClickListener);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return BaseViewHolder.getViewHolder(viewGroup, getLayoutId(viewType));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, dataList.get(position), position);

        // Runs on every bind, so a recycled row's listeners are replaced and report the new
        // position; ids missing from this row's layout are skipped.
        for (int i = 0; i < onClickListeners.size(); i++) {
            View view = holder.getView(onClickListeners.keyAt(i));
            ItemClickListener itemClickListener = onClickListeners.valueAt(i);
            if (view != null) {
                view.setOnClickListener(v -> itemClickListener.onItemClicked(v, position));
            }
        }
    }

    //根据viewType返回条目布局
    public abstract int getLayoutId(int viewType);

    //绑定数据
    public abstract void convert(BaseViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        // The count follows the shared list, so callers must notify the adapter after they change
        // that list.
        return dataList.size();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public interface ItemClickListener {
        void onItemClicked(View view, int position);
    }
}
