/*
 * A RecyclerView that can cap its measured height and trade places with a separate empty view.
 * Each adapter passed to setAdapter gets an observer that rechecks the item count on a change, an
 * insert or a removal. When the count is zero the observer shows the empty view and hides the
 * list, and otherwise it does the reverse. The observer does nothing while no empty view is set,
 * so setEmpty has to be called for the toggling to happen.
 */
package com.pelveno.minhanhui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.utils.L;

public class CommonRecycleView extends RecyclerView {
    private int mMaxHeight;
    private boolean emptyBtnVisible;
    private String emptyBtnText;
    private String emptyContent;
    private Drawable emptyIcon;
    private View mEmptyView;
    /**
     * A data change and range inserts and removals all end in onChanged. For example, removing the
     * last item leaves a count of 0, so the empty view becomes VISIBLE and the list becomes GONE.
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            Adapter adapter = getAdapter();
            if (adapter != null && mEmptyView != null) {
                if (adapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(VISIBLE);
                    mEmptyView.findViewById(R.id.empty_view_content);
                    setVisibility(GONE);
                } else {
                    mEmptyView.setVisibility(GONE);
                    setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public CommonRecycleView(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads the max-height attribute. The other two leave mMaxHeight at 0,
     * so their height is not capped.
     */
    public CommonRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
    }

    public CommonRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initAttr(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CommonRecycleView);
        // The dimension is converted to pixels and truncated to an int. An absent attribute gives
        // 0, which onMeasure treats as no cap.
        mMaxHeight = (int) ta.getDimension(R.styleable.CommonRecycleView_crv_maxHeight, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = heightSpec;
        if (mMaxHeight > 0) {
            // This replaces the parent's height spec entirely. With mMaxHeight at 300 px the list
            // wraps its content up to 300 px, whatever mode or size the parent asked for.
            height = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, height);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        L.e("setAdapter");
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Running the observer right away applies the visibility for the new adapter's current
        // count without waiting for a data change.
        emptyObserver.onChanged();
    }

    public void setEmpty(View emptyView) {
        mEmptyView = emptyView;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
    }
}
