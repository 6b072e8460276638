/*
 * Puts a coloured gap of size pixels after each RecyclerView item. getItemOffsets reserves the gap
 * in the item's layout, and onDraw paints it with the paint's colour.
 */
package com.pelveno.minhanhui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Divider lines of a given height and colour: orientation 0 draws them under each row, else right of each column. */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 0 means a vertical list, with the gap below each item. Any other value puts the gap to the
     * right of each item.
     */
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public CommonItemDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            // Only the bottom offset is set, so the last item also gets a gap under it.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                // The rectangle starts at the child's bottom edge, spans the child's width and is
                // size pixels tall, which matches the space reserved in getItemOffsets.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
