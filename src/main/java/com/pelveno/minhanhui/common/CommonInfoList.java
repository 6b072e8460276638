/*
 * A single row with a title on the left and a content value on the right, both TextViews built in
 * code from the common_view_line attributes. The cvl_line_type attribute decides which of the two
 * gets which text colour. After construction, callers can replace either text, read the content
 * length or remove the right-hand content icon.
 */
package com.pelveno.minhanhui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.utils.DensityUtils;

/**
 * 通用组件
 */

@SuppressLint({"Recycle", "CustomViewStyleable"})
public class CommonInfoList extends LinearLayout {

    private TextView titleView;
    private TextView contentView;

    public CommonInfoList(Context context) {
        super(context);
        init(context, null);
    }

    public CommonInfoList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonInfoList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // Both TextViews are created here, so the public setters depend on a constructor having run
    // init first.
    private void init(Context context, AttributeSet attrs) {
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.common_view_line);

        int type = t.getInteger(R.styleable.common_view_line_cvl_line_type, 0);

        titleView = new TextView(context);
        contentView = new TextView(context);
        titleView.setText(t.getString(R.styleable.common_view_line_cvl_title));
        // Type 0, the default, gives the title main_font_color_4 and the content
        // main_font_color_1; any other value, for example 1, swaps them, as the content colour
        // below mirrors.
        titleView.setTextColor(getResources().getColor(type == 0?R.color.main_font_color_4:R.color.main_font_color_1));
        // getDimension returns pixels, or 14 when unset; the value goes through DensityUtils.px2sp
        // because setTextSize(float) reads its argument as sp.
        titleView.setTextSize(DensityUtils.px2sp(context, t.getDimension(R.styleable.common_view_line_cvl_title_size, 14)));
        // Weight 1 lets the title take the spare width in the default horizontal row, pushing the
        // content view to the right edge.
        LayoutParams titleViewParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        titleView.setLayoutParams(titleViewParam);
        // The optional title icon sits left of the text; a missing attribute yields null and no
        // drawable, and the padding of 16 is in pixels.
        titleView.setCompoundDrawablesWithIntrinsicBounds(t.getDrawable(R.styleable.common_view_line_cvl_title_icon), null, null, null);
        titleView.setCompoundDrawablePadding(16);
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        //右侧
        contentView.setText(t.getString(R.styleable.common_view_line_cvl_content_text));
        contentView.setTextColor(getResources().getColor(type != 0?R.color.main_font_color_4:R.color.main_font_color_1));
        contentView.setTextSize(DensityUtils.px2sp(context, t.getDimension(R.styleable.common_view_line_cvl_content_size, 14)));
        LayoutParams contentViewParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right-hand content icon, which hideContentViewMore later clears by passing all nulls.
        contentView.setCompoundDrawablesWithIntrinsicBounds(null, null, t.getDrawable(R.styleable.common_view_line_cvl_content_icon), null);
        contentView.setCompoundDrawablePadding(16);
        contentView.setLayoutParams(contentViewParam);
        contentView.setGravity(Gravity.CENTER_VERTICAL);

        // The order of these calls places the title first and the content second.
        addView(titleView);
        addView(contentView);
    }

    // Counts the characters of the current content text, including text set through
    // setContentText; it returns 0 only when contentView is null.
    public int getContentTextLength() {
        return contentView != null ? contentView.getText().length() : 0;
    }

    public void hideContentViewMore() {
        contentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }


    public void setTitleView(String text) {
        titleView.setText(text);
    }
}
