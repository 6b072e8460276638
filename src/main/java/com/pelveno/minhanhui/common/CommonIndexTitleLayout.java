/*
 * A home-screen title strip that inflates common_index_linear_layout and shows the XML cil_title
 * attribute in its title TextView. Each constructor stores its arguments before calling init,
 * because init reads mAttrs and would see null if the order were reversed.
 */
package com.pelveno.minhanhui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;

/**
 * 首页标题栏部分
 */
public class CommonIndexTitleLayout extends LinearLayout {

    private Context mContext;
    private View mView;
    private AttributeSet mAttrs;
    private int mDef;

    public CommonIndexTitleLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CommonIndexTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAttrs = attrs;
        init();
    }

    public CommonIndexTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mAttrs = attrs;
        mDef = defStyleAttr;
        init();
    }

    /**
     * With the one-argument constructor mAttrs stays null, so no XML value is found and getString
     * returns null for the title text.
     */
    @SuppressLint({"Recycle", "CustomViewStyleable"})
    private void init() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.common_index_linear_layout, this, false);
        TypedArray t = getContext().obtainStyledAttributes(mAttrs, R.styleable.common_index_layout);
        TextView textView = mView.findViewById(R.id.common_index_linear_layout_title);
        textView.setText(t.getString(R.styleable.common_index_layout_cil_title));

        // The inflated view was not attached by inflate, so adding it here makes it a child of
        // this layout.
        addView(mView);
    }
}
