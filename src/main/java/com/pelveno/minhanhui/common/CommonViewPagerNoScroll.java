/*
 * ViewPager that does not page by swipe unless the XML attribute cvp_enableScroll is true. When it
 * is off, touches are neither intercepted nor consumed, so they reach the child pages.
 * setCurrentItem still changes pages and always jumps without animation.
 */
package com.pelveno.minhanhui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelveno.minhanhui.R;

public class CommonViewPagerNoScroll extends ViewPager {

	private boolean enableScroll = false;

	public CommonViewPagerNoScroll(Context context) {

		super(context);
	}

	@SuppressLint("CustomViewStyleable,Recycle") 
	public CommonViewPagerNoScroll(Context context, AttributeSet attrs) {

		super(context, attrs);

		// Only this constructor reads the attribute, so a pager built in code keeps swiping off.
		enableScroll = getContext().obtainStyledAttributes(attrs, R.styleable.common_view_pager).getBoolean(R.styleable.common_view_pager_cvp_enableScroll, false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (enableScroll)
			return super.onInterceptTouchEvent(ev);
		else

			return enableScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enableScroll)
			return false;
		else
			return super.onTouchEvent(ev);
	}

	@Override
	public void setCurrentItem(int item) {

		super.setCurrentItem(item, false);
	}

	
}
