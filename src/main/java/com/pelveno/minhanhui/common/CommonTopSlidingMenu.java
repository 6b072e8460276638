/*
 * Frame layout that holds one white vertical LinearLayout, created in the constructor and added as
 * a full-size child during the first measure pass. setTopView appends views to that inner layout,
 * so it can be called before the first layout and its views appear once measuring attaches the
 * container.
 */
package com.pelveno.minhanhui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelveno.minhanhui.utils.L;

public class CommonTopSlidingMenu extends FrameLayout {

	private LinearLayout top_layout;

	public CommonTopSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview();
	}

	/**
	 * Set to false after the first onMeasure, so the container is added only once even though
	 * measuring repeats; adding a view that already has a parent throws.
	 */
	private boolean isFirst = true;

	private void initview() {
		top_layout = new LinearLayout(getContext());
		top_layout.setOrientation(LinearLayout.VERTICAL);
		top_layout.setBackgroundColor(Color.WHITE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint("DrawAllocation")
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		L.e(isFirst+"是不是第一次");

		// The top layout is attached only on the first measure pass
		if (isFirst) {
			
			// Frame layout params are used because the container is a direct child of this frame.
			top_layout.setLayoutParams(new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			addView(top_layout);
		}
		isFirst = false;

	}

	public void setTopView(View view) {
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		top_layout.addView(view);
	}
}
