/*
 * Gives empty bodies to the scroll callbacks so that subclasses implement only onPageSelected,
 * which stays abstract.
 */
package com.pelveno.minhanhui.option;

import android.support.v4.view.ViewPager;

/**
 * 只需重写onPageSelected的OnPageChangeListener
 */
public abstract class OnPageChangeListenerOptions implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
