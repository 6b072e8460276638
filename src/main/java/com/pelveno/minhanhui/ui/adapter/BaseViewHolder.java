/*
 * Row holder that caches child views by id, so repeated lookups during binding skip findViewById.
 */
package com.pelveno.minhanhui.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;
    private View mConvertView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        //缓存条目布局中的子控件
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    /**
     * Inflates against the parent to get layout params but does not attach, as RecyclerView
     * requires.
     */
    protected static BaseViewHolder getViewHolder(ViewGroup viewGroup, int layoutId) {
        //创建条目视图
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        //创建holder
        return new BaseViewHolder(itemView);
    }

    /**
     * The cast is unchecked, so the caller's expected type must match the view's real class or a
     * ClassCastException occurs at the assignment; an id that is not in the layout gives null and
     * is looked up again on every call.
     */
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }
}
