/*
 * Text view that shows a string with each non-overlapping occurrence of a keyword in a given
 * color: it finds match positions, then sets a spannable copy of the text with one foreground
 * color span per match.
 */
package com.pelveno.minhanhui.common;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class CommontTextView extends AppCompatTextView {

	public CommontTextView(Context context) {
		super(context);
	}

	public CommontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CommontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}
	
	public void setSpecifiedTextsColor(String sourceText, String keyWord, int textColor) {
        int end = 0;
        // Index in sourceText where remainingText starts, added to each substring match to get its
        // position in the full text.
        int tagOffset = 0;
        // An empty keyword gives count 0, which skips the search, so the text is set uncolored.
        int count = keyWord.length();
        List<Integer> tags = new ArrayList<Integer>();
        String remainingText = sourceText;

        // Collect the start index of every occurrence of the keyword in the source text
        while (end != -1 && count > 0) {
            end = remainingText.indexOf(keyWord);
            if (end != -1) {
                end = end + tagOffset;
                tags.add(end);
                tagOffset = end + count;
                // For "abab" and "ab": a match at 0 gives offset 2 and remaining "ab", whose match
                // gives 2, then offset 4 leaves "" and the loop ends.
                remainingText = sourceText.substring(tagOffset);
            }
        }

        SpannableStringBuilder style = new SpannableStringBuilder(sourceText);
        for (int tag : tags) {
            end = tag + count;
            style.setSpan(new ForegroundColorSpan(textColor), tag, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(style);
    }

}
