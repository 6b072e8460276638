/*
 * A LinearLayout that builds and holds an empty-state panel with an icon, a message and an
 * optional button. Every constructor chains to the three-argument one, which reads the CommonSwipe
 * attributes into fields and then inflates the panel from those fields. The setters only store
 * values. onLayout copies them back onto the panel views when the layout has changed, so values
 * set later appear on the next changed layout pass. A click on the button is forwarded to the
 * BtnListener if one is set.
 */
package com.pelveno.minhanhui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;

public class CommonSFLLinear extends LinearLayout implements View.OnClickListener {
    private boolean emptyBtnVisible;
    private String emptyBtnText;
    private String emptyContent;
    private Drawable emptyIcon;
    private ImageView icon;
    private TextView content;
    private TextView btn;
    private BtnListener btnListener;

    public CommonSFLLinear(Context context) {
        this(context, null);
    }

    public CommonSFLLinear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSFLLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private View addEmpty() {
        // Inflating with a null parent drops the layout_ attributes on the inflated root, so
        // addView gives the panel default LinearLayout parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        icon = view.findViewById(R.id.empty_view_icon);
        icon.setBackground(getEmptyIcon());
        LinearLayout layout = view.findViewById(R.id.empty_view_root);

        content = view.findViewById(R.id.empty_view_content);
        content.setText(getEmptyContent());
        btn = view.findViewById(R.id.empty_view_btn);
        // The icon, text and visibility come from fields that init has already filled. This is why
        // init reads the attributes before calling this method.
        btn.setVisibility(emptyBtnVisible ? VISIBLE : GONE);
        btn.setText(getEmptyBtnText());
        btn.setOnClickListener(this);
        return view;
    }

    public String getEmptyBtnText() {
        return emptyBtnText;
    }

    public String getEmptyContent() {
        return emptyContent;
    }

    public Drawable getEmptyIcon() {
        return emptyIcon;
    }

    @SuppressLint("CustomViewStyleable")
    public void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CommonSwipe);
        setEmptyIcon(ta.getDrawable(R.styleable.CommonSwipe_cs_emptyIcon));
        setEmptyBtnText(ta.getString(R.styleable.CommonSwipe_cs_emptyBtnText));
        // The button is shown unless the attribute explicitly sets it to false.
        setEmptyBtnVisible(ta.getBoolean(R.styleable.CommonSwipe_cs_emptyBtnVisible, true));
        setEmptyContent(ta.getString(R.styleable.CommonSwipe_cs_emptyContent));
        ta.recycle();
        // The panel is added once per instance. The icon, content and btn fields stay bound to its
        // views from then on.
        addView(addEmpty());
    }

    public boolean isEmptyBtnVisible() {
        return emptyBtnVisible;
    }

    @Override
    public void onClick(View v) {
        // This view is registered only as the button's listener, but the id check keeps any other
        // view from triggering clickBtn.
        if (v.getId() == R.id.empty_view_btn) {
            if (btnListener != null) {
                btnListener.clickBtn();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This is skipped when the bounds did not change, so setter calls take effect only on a
        // later layout that changes size or position.
        if (changed) {
            btn.setVisibility(isEmptyBtnVisible() ? VISIBLE : GONE);
            icon.setBackground(getEmptyIcon());
            content.setText(getEmptyContent());
            btn.setText(getEmptyBtnText());
        }
    }

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    public void setEmptyBtnText(String emptyBtnText) {
        this.emptyBtnText = emptyBtnText;
    }

    public void setEmptyBtnVisible(boolean emptyBtnVisible) {
        this.emptyBtnVisible = emptyBtnVisible;
    }

    public void setEmptyContent(String emptyContent) {
        this.emptyContent = emptyContent;
    }

    public void setEmptyIcon(Drawable emptyIcon) {
        this.emptyIcon = emptyIcon;
    }




    public interface BtnListener{
        public void clickBtn();
    }
}
