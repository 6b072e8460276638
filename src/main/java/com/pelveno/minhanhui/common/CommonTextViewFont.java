/*
 * Text view that, when inflated from XML through the two-argument constructor, loads the
 * DIN-BOLD.OTF typeface from the app's assets and applies it; the other two constructors keep the
 * default typeface.
 */
package com.pelveno.minhanhui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CommonTextViewFont extends AppCompatTextView {

	public CommonTextViewFont(Context context) {
		super(context);
	}

	public CommonTextViewFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "DIN-BOLD.OTF");

		setTypeface(typeface);
	}
	
	public CommonTextViewFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


}
