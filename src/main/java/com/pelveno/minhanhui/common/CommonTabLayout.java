/*
 * A TabLayout that builds its tabs from a list of category entries and styles each tab by its
 * selection state. Callers set the list with setTabTexts and then call init. init clears the tabs,
 * inflates a custom view for each entry, adds the first tab selected and registers this layout as
 * its own selection listener. Because the listener is added last, the first selection is styled
 * directly and is not reported to ChangeListener. Later selections restyle the tab views and are
 * passed on. Horizontal scrolling is reduced to LEFT, RIGHT or CENTER and sent to
 * ScrollChangeListener.
 */
package com.pelveno.minhanhui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.utils.L;

import java.util.List;

public class CommonTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    private List<IndexData.CatListBean.ListBean> tabTexts;

    private TextView content;

    private ImageView line;

    public ChangeListener changeListener;

    private ScrollChangeListener scrollChangeListener;

    /**
     * LEFT, RIGHT and CENTER are the values passed to ScrollChangeListener.scrollX.
     */
    public static int LEFT = 0;

    public static int RIGHT = 1;

    public static int CENTER = 2;

    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Tabs without a custom view are left alone. A selected tab gets the main color at 18sp in
     * bold with its underline shown, and an unselected tab gets the secondary font color at 16sp
     * in the default typeface with no underline.
     */
    public void changeStyle(TabLayout.Tab tab, boolean checked) {
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        TextView text = view.findViewById(R.id.item_tab_layout_text);
        ImageView line = view.findViewById(R.id.item_tab_layout_line);
        if (checked) {
            text.setTextColor(getResources().getColor(R.color.main_color));
            text.setTextSize(18f);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            line.setVisibility(VISIBLE);
        } else {
            text.setTextColor(getResources().getColor(R.color.main_font_color_4));
            text.setTextSize(16f);
            line.setVisibility(GONE);
            text.setTypeface(Typeface.DEFAULT);
        }
    }

    public List<IndexData.CatListBean.ListBean> getTabTexts() {
        return tabTexts;
    }

    public void init() {
        removeAllTabs();
        // setTabTexts must have been called first, because a null list throws here. An empty list
        // leaves the layout with no tabs.
        for (int index = 0; index < getTabTexts().size(); index++) {
            TabLayout.Tab tab = newTab();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_layout, this, false);
            // These fields are overwritten on each pass, so afterward they refer to the last tab's
            // views.
            content = view.findViewById(R.id.item_tab_layout_text);
            line = view.findViewById(R.id.item_tab_layout_line);
            content.setText(getTabTexts().get(index).getName());
            tab.setCustomView(view);
            if (index == 0) {
                // Adding the tab at position 0 as selected, and styling it by hand, makes the
                // first entry look selected even though no listener fires yet.
                addTab(tab, 0, true);
                changeStyle(tab, true);
            } else {
                addTab(tab);
            }
        }
        addOnTabSelectedListener(this);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 所有子view的总长度，如果超过该控件的长度，那么就会产生滑动效果。
        int scrollW = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();

        /*
         * getScrollX():当前滑动位置到最左边的距离。永远大于等于0，永远不可能小于0。因为左边是极限了，不能再滑了。<br/>
         *
         * 等于0的时候，说明是滑动到最左边了。<br/>
         * 大于0的时候，说明从最左边开始，到当前的滑动位置的距离。也就是说，其实可以滑动的距离，从0到scrollW。<br/>
         * 滑动到最右边的时候，就会一直等于scrollW。
         */
        if (getScrollX() == 0) {
            // 滑到最左
            L.e("滑到最左");
            // The position is logged even when no listener is set.
            if (scrollChangeListener==null){
                return;
            }
            scrollChangeListener.scrollX(LEFT);
            return;
        }

        // For example, a 1200 px tab strip in an 800 px view gives scrollW 400. A scrollX of 0
        // reports LEFT, 400 reports RIGHT and 150 reports CENTER.
        if (getScrollX() == scrollW) {
            // 滑到最右
            L.e("滑到最右");
            if (scrollChangeListener==null){
                return;
            }
            scrollChangeListener.scrollX(RIGHT);
            return;
        }
        L.e("滑到中间");
        if (scrollChangeListener==null){
            return;
        }
        scrollChangeListener.scrollX(CENTER);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The listener is told about the new tab before it is restyled.
        L.e("onTabSelected");
        if (changeListener != null) {
            changeListener.onChange(tab);
        }
        changeStyle(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        changeStyle(tab, false);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public void setTabTexts(List<IndexData.CatListBean.ListBean> tabTexts) {
        this.tabTexts = tabTexts;
    }

    public interface ChangeListener {
        public void onChange(TabLayout.Tab tab);
    }

    public interface ScrollChangeListener {
        public void scrollX(int position);
    }
}
