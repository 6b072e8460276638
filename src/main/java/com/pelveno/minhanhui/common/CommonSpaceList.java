/*
 * An item decoration that puts a fixed gap below every item and another above the first, giving
 * equal spacing between items and at both ends of the list.
 */
package com.pelveno.minhanhui.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommonSpaceList extends RecyclerView.ItemDecoration {
    private int space;

    public CommonSpaceList(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // Only the first item also gets top spacing
        if (parent.getChildPosition(view) == 0)
            outRect.top = space;
    }
}
