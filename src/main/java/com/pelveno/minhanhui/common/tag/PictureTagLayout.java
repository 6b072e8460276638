/*
 * Tag views are TextViews added as children, each carrying its TagData as its view tag.
 * setTagDataList rebuilds them. onLayout lets FrameLayout place every child, then moves each tag
 * to its fractional spot, clamped inside the bounds. Children without a TagData tag are left where
 * FrameLayout placed them. The mode and the listener are read when an event arrives, so they can
 * be changed at any time.
 */
package com.pelveno.minhanhui.common.tag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.dao.TagData;
import com.pelveno.minhanhui.ui.activity.index.GoodsInfoActivity;

import java.util.List;

/**
 * Lies over a picture and shows its goods tags at their relative positions (0..1).
 * Shown (mIsShow): a tag's tap opens its goods. Editing: a tap on the picture reports
 * the relative point and the side the tag text goes to ("TRUE" = right of the point).
 */
public class PictureTagLayout extends FrameLayout {
    /**
     * onTouchEvent checks this for null before a tap can reach onSingleTapUp.
     */
    private PictureClickListener pictureClickListener;
    private boolean mIsShow;
    private String imgId;
    private final GestureDetector gestureDetector;

    public interface PictureClickListener {
        void onPictureClick(double x, double y, String isLeft);
    }

    public PictureTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector follow the gesture, so it can report
                // the tap when the finger lifts.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Turns the tap into fractions of the width and height. Example: width 1000 and a
                // tap at x 300 give 0.3, which is below 0.5, so "TRUE" is reported and the text
                // goes to the right of the point.
                double x = e.getX() / getWidth();
                pictureClickListener.onPictureClick(x, e.getY() / getHeight(), x < 0.5 ? "TRUE" : "FALSE");
                return true;
            }
        });
    }

    public void setPictureClickListener(PictureClickListener pictureClickListener) {
        this.pictureClickListener = pictureClickListener;
    }

    public void setmIsShow(boolean mIsShow) {
        this.mIsShow = mIsShow;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    /** Removes the tags shown before and shows these. */
    public void setTagDataList(List<TagData> tagDataList) {
        // Walks backwards so each removal does not shift the indexes still to be visited. Only
        // children tagged with a TagData are removed.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getTag() instanceof TagData) removeViewAt(i);
        }
        for (TagData tagData : tagDataList) {
            TextView tv = new TextView(getContext());
            boolean left = isLeft(tagData);
            String name = tagData.getTagName() == null ? "" : tagData.getTagName();
            // The dot marks the tagged point, so it sits on the side of the text that faces the
            // point.
            tv.setText(left ? "● " + name : name + " ●");
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(12);
            // Padding is given in pixels, not dp. The background is translucent black with a
            // 30-pixel corner radius.
            tv.setPadding(12, 4, 12, 4);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0x99000000);
            bg.setCornerRadius(30);
            tv.setBackground(bg);
            tv.setTag(tagData);
            tv.setOnClickListener(v -> {
                String goodsId = tagData.getGoodsId();
                // mIsShow is read at click time. A goods id that is null, empty or "-1" opens
                // nothing.
                if (mIsShow && goodsId != null && !goodsId.equals("") && !goodsId.equals("-1")) {
                    getContext().startActivity(new Intent(getContext(), GoodsInfoActivity.class)
                            .putExtra("goods_id", goodsId));
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static boolean isLeft(TagData tagData) {
        // A null isLeft derives the side from tagX, so a point in the left half gets its text on
        // the right. Otherwise only the exact string "TRUE" means text to the right. A null or
        // non-numeric tagX makes parseDouble throw.
        return tagData.getIsLeft() == null ? Double.parseDouble(tagData.getTagX()) < 0.5 : "TRUE".equals(tagData.getIsLeft());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super places all children first, then the tag views are moved to their spots.
        super.onLayout(changed, l, t, r, b);
        int w = r - l, h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getTag() instanceof TagData)) continue;
            TagData tagData = (TagData) child.getTag();
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            int x = (int) (Double.parseDouble(tagData.getTagX()) * w);
            // Centres the tag vertically on the point.
            int y = (int) (Double.parseDouble(tagData.getTagY()) * h) - ch / 2;
            // With text to the right, the left edge sits on the point. Otherwise the right edge
            // does. The result is then clamped into 0..w-cw. Example: w 1000, x 0.8 and cw 300 put
            // the left edge at 500, or at 800 clamped to 700 when the text goes right.
            x = Math.max(0, Math.min(w - cw, isLeft(tagData) ? x : x - cw));
            y = Math.max(0, Math.min(h - ch, y));
            child.layout(x, y, x + cw, y + ch);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In shown mode, and whenever no listener is set, this returns false, so the touch goes on
        // to the parent. Tag views still get their own clicks, because children see touches before
        // this method runs.
        return !mIsShow && pictureClickListener != null && gestureDetector.onTouchEvent(event);
    }
}
