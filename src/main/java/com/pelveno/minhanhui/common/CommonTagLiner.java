/*
 * A flow layout. onMeasure walks the visible children and wraps them into rows to work out its own
 * size. onLayout repeats the same wrapping to place the children. Both passes put a fixed gap of
 * space pixels between items and between rows, and both skip GONE children.
 */
package com.pelveno.minhanhui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out in rows, left to right, wrapping to a new row when one is full. */
public class CommonTagLiner extends ViewGroup {
    private final int space;

    public CommonTagLiner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp converted to pixels. For example, it is 30 at density 3.
        space = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 check keeps the first child of a row on that row, even if the child is
            // wider than the row.
            if (bounded && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + space;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            // The width is recorded before the trailing gap is added, so the widest row does not
            // count a gap after its last child.
            width = Math.max(width, x);
            x += space;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Example: maxWidth 300, space 30 and three children 120 wide. Child one ends at 120 and x
        // becomes 150. Child two ends at 270 and x becomes 300. Child three needs 420, which
        // exceeds 300, so it wraps. The measured content width is 270.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same rule as in onMeasure, but in padded coordinates: x starts at paddingLeft, and
            // the limit is the right edge minus paddingRight.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + space;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + space;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
