/*
 * A tappable tile showing an icon and a caption, set up from XML attributes, that opens
 * MarketActivity2 when tapped. Every constructor ends in init, which inflates common_img, fills
 * the caption and icon from the styled attributes and registers the view as its own click
 * listener. Callers can later change the caption, load an image or set the category id that a tap
 * forwards.
 */
package com.pelveno.minhanhui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.activity.index.MarketActivity2;

@SuppressLint("CustomViewStyleable")
public class CommonImage extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView textView;
    private ImageView img;
    private int tag;
    private String stateText;
    /**
     * Starts empty, so a tap before setCatId sends an empty "catId" extra, not null.
     */
    private String catId = "";

    public CommonImage(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public CommonImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public CommonImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    /**
     * attrs is null from the one-argument constructor; the lookup then gives no text, icon 0 and
     * tag 0.
     */
    private void init(AttributeSet attrs) {
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.common_view_img);
        // Inflated without attaching to this view, then added exactly once by addView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_img, this, false);
        textView = view.findViewById(R.id.common_img_text);
        img = view.findViewById(R.id.common_img_image_view);
        stateText = t.getString(R.styleable.common_view_img_cvi_text);
        textView.setText(t.getString(R.styleable.common_view_img_cvi_text));
        // With no cvi_icon the resource id is 0, which clears the background instead of setting
        // one.
        img.setBackgroundResource(t.getResourceId(R.styleable.common_view_img_cvi_icon, 0));
        tag = t.getInteger(R.styleable.common_view_img_cvi_tag, 0);
        t.recycle();
        addView(view);
        setOnClickListener(this);
    }

    public String getCatId() {
        return catId;
    }

    @Override
    public void onClick(View v) {
        // catId is read at tap time, so setCatId may be called at any point before the click.
        Intent intent = new Intent(mContext, MarketActivity2.class);
        intent.putExtra("catId", getCatId());
        mContext.startActivity(intent);
    }

    public void setCatId(String id) {
        catId = id;
    }

    /**
     * Each call builds a new ImageLoaderOptions and hands it imagePath and the icon view.
     */
    public void setImage(String imagePath) {
        ImageLoaderOptions options = new ImageLoaderOptions();
        options.loadImage(mContext, imagePath, img);
    }

    public void setTitle(String title) {
        textView.setText(title);
    }
}
