/*
 * Shows search-suggestion strings with every occurrence of the current query text colored in
 * main_color, and opens MarketActivity2 with the tapped string as keywords. The query is kept in
 * editText and read again on each bind, so setEditText has to be called with the new text before
 * the list is redrawn for the highlight to match it.
 */
package com.pelveno.minhanhui.ui.adapter.index;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.index.MarketActivity2;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.utils.DensityUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeySearchAdapter extends BaseAdapter<String> implements View.OnClickListener {

    private String editText;
    private Context mContext;

    public KeySearchAdapter(List<String> t, Context mContext) {
        super(t);
        this.mContext = mContext;
    }

    @Override
    public void convert(BaseViewHolder holder, String t, int pos) {
        TextView tv = holder.getView(R.id.adapter_key_search_text);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(t);
        // Passing size 0 applies only the color span and leaves the font size unchanged.
        addNewSpannable(mContext, spannable, t, getEditText(), mContext.getResources().getColor(R.color.main_color), 0);
        tv.setText(spannable);
        holder.getView(R.id.adapter_key_search_root).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MarketActivity2.class);
            intent.putExtra("keywords", t);
            mContext.startActivity(intent);
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_key_search;
    }

    /**
     * 为TextView中指定的字符加字符颜色（size大于0时同时设置字号）
     */
    public static Spannable addNewSpannable(Context context, Spannable spannable, String str, String reg, int color, int size) {
        // 正则表达式匹配
        Matcher matcher = Pattern.compile(Pattern.quote(reg)).matcher(str);
        // 是否有需要改变颜色的文字
        while (matcher.find()) {
            // Pattern.quote makes reg match literally, so '.' or '+' in the query are not treated
            // as regex, and each find() returns the next non-overlapping match; for str "apple
            // pie" and reg "p", matches start at 1, 2 and 6, and for "aaa" with "aa" only index 0
            // matches.
            int start = matcher.start();
            if (start >= 0) {
                // Because the pattern is the literal reg, start plus its length is where the match
                // ends; for "apple" with "pp", start is 1 and end is 3, covering both p
                // characters.
                int end = start + reg.length();
                // size is taken in sp and converted to pixels before the AbsoluteSizeSpan is
                // built.
                if (size > 0)
                    spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, size)), start, end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        // The spannable passed in is changed in place and returned.
        return spannable;
    }

    public String getEditText() {
        return editText;
    }

    /**
     * Sets the query text that convert highlights on each later bind.
     */
    public void setEditText(String editText) {
        this.editText = editText;
    }

}
