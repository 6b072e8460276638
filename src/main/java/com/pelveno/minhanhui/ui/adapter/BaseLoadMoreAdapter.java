/*
 * Base RecyclerView adapter that puts a single load-more footer after the data rows. getItemCount
 * adds one slot when the list is not empty, and getItemViewType marks that last slot as type 2.
 * onCreateViewHolder inflates the footer layout for that type. onBindViewHolder fills the footer
 * from notMore, or passes data rows to convert and attaches the registered click listeners.
 * Subclasses supply the layouts and the binding.
 */
package com.pelveno.minhanhui.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelveno.minhanhui.R;

import java.util.List;

public abstract class BaseLoadMoreAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final String TAG = "LGRecycleViewAdapter";
    /**
     * The adapter keeps the caller's list by reference without copying it, so destroyAdapter also
     * empties the caller's list.
     */
    private List<T> dataList;
    /**
     * When true, the footer shows the end message and hides its progress bar.
     */
    private boolean notMore = false;
    private View loadMoreView;
    private SparseArray<BaseAdapter.ItemClickListener> onClickListeners;


    public BaseLoadMoreAdapter(List<T> datas) {
        this.dataList = datas;
        onClickListeners = new SparseArray<>();
    }

    /**
     * After this both fields are null, so any later count, bind or lookup throws
     * NullPointerException; call it only once the adapter is no longer in use.
     */
    public void destroyAdapter() {
        if (onClickListeners != null)
            onClickListeners.clear();
        onClickListeners = null;
        if (dataList != null)
            dataList.clear();
        dataList = null;
    }

    /**
     * Listeners are keyed by child view id and the first one registered for an id wins; a later
     * call with the same id is ignored.
     */
    protected void setOnItemClickListener(int id, BaseAdapter.ItemClickListener itemClickListener) {
        BaseAdapter.ItemClickListener listener = onClickListeners.get(id);

        if (listener == null) {
            onClickListeners.put(id, itemClickListener);
        }
    }

    /**
     * 根据viewType创建条目
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layoutId = getLayoutId(viewType);
        // Type 2 is the footer slot, so its layout does not come from getLayoutId.
        if (viewType == 2) {
            return BaseViewHolder.getViewHolder(viewGroup, R.layout.adapter_load_more);
        }
        return BaseViewHolder.getViewHolder(viewGroup, layoutId);
    }

    /**
     * 绑定数据的过程
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // The footer sits at index size: with 3 items, positions 0 to 2 are data and position 3 is
        // the footer.
        if (dataList.size() == position) {
            loadMoreView = holder.itemView;
            TextView loadMoreTV = holder.getView(R.id.adapter_load_more_tv);
            ProgressBar loadMorePB = holder.getView(R.id.adapter_load_more_pb);
            loadMoreTV.setText(notMore ? "身体被掏空！" : "加载跟多中......");
            loadMorePB.setVisibility(notMore ? View.GONE : View.VISIBLE);
        } else {
            convert(holder, dataList.get(position), position);

            // Each data row gets a new click listener on every registered view id it contains; ids
            // missing from the row layout are skipped.
            for (int i = 0; i < onClickListeners.size(); i++) {
                int id = onClickListeners.keyAt(i);
                View view = holder.getView(id);
                if (view != null) {
                    BaseAdapter.ItemClickListener itemClickListener = onClickListeners.get(id);
                    view.setOnClickListener(v -> {
                        if (itemClickListener != null) {
                            // Reports the position captured at bind time.
                            itemClickListener.onItemClicked(v, position);
                        }
                    });
                }
            }
        }
    }

    //根据viewType返回条目布局
    abstract public int getLayoutId(int viewType);

    //绑定数据
    public abstract void convert(BaseViewHolder helper, T item, int position);

    @Override
    public int getItemCount() {
        // An empty list shows no footer at all, so the adapter reports zero items.
        if (dataList.size() == 0) {
            return 0;
        } else {
            return dataList.size() + 1;
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (dataList.size() == position) {//如果是最后一条加载更多这个item
            return 2;
        }
        // Data rows use the default type from RecyclerView.Adapter, which is 0.
        return super.getItemViewType(position);
    }

    //对外提供一个getitem
    public T getItem(int position) {
        // Returns null only for an empty list; any index outside the data, including the footer
        // index, throws from List.get.
        if (dataList.size() == 0) {
            return null;
        }
        return dataList.get(position);
    }

    public boolean isNotMore() {
        return notMore;
    }

    /**
     * Only the flag changes here; the footer text updates the next time that row is bound.
     */
    public void setNotMore(boolean notMore) {
        this.notMore = notMore;
    }

    public interface ItemClickListener {
        void onItemClicked(View view, int position);
    }
}
