/*
 * A cart badge layout that starts a network request for the cart list as soon as it is built,
 * keeps the returned total count and asks to be redrawn. onDraw then writes that count into its
 * first child, which it treats as a TextView. Clicking the badge opens ShoppingBoxActivity.
 * startEndAnimation slides the view in from an offset to its laid-out place.
 */
package com.pelveno.minhanhui.common.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.dao.CartData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.mine.ShoppingBoxActivity;
import com.pelveno.minhanhui.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonCart extends RelativeLayout implements View.OnClickListener{

    private Paint mPaint;//购物车图标的画笔

    private Paint fontPaint;//消息个数文字的画笔

    private float endPosX = 0; //购物图标的X坐标

    private float endPosY = 0; //购物车图标的Y坐标

    private boolean isClick = false;//是否被点击

    private long startTime = 0;//被点击的时间

    /**
     * Stays "0" until the request succeeds; onDraw may replace it with "99+".
     */
    private String totalCount = "0";//消息个数

    private AttributeSet mAttributeSet;

    private Context mContext;

    public CommonCart(Context context) {
        super(context);
        this.mContext = context;
        init(null);
    }

    public CommonCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public CommonCart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    /**
     * The request sends the stored access token, or an empty string if none is saved, plus the
     * CSRF constant. On success it stores total_count and calls invalidate so that onDraw pushes
     * the value into the text child.
     */
    private void getShoppingData(){
        //获取购物车商品个数
        MRetrofitInterface mri = RetrofitManager.create(MRetrofitInterface.class);
        Map<String, Object> map = new HashMap<>();
        map.put("access_token", SPUtils.get(mContext,"access_token","").toString());
        map.put("_it_csrf", api.CSRF);
        // enqueue returns at once and the callbacks run later, so the badge shows the old count
        // until the response arrives.
        mri.getCartList( map).enqueue(new Callback2<PageResult<CartData>>() {
            @Override
            public void success(PageResult<CartData> o) {
                totalCount = o.getTotal_count();
                CommonCart.this.invalidate();
            }

            @Override
            public void fail(String o) {

            }

            @Override
            public void updateToken() {
                // When the callback reports that the token must be updated, the whole request is
                // issued again.
                getShoppingData();
            }
        });
    }

    /**
     * Reads the default display's metrics, so this is the screen height in pixels, not the height
     * of this view.
     */
    private int getWindowHeight(){
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        //DisplayMetrics类中属性heightPixels :屏幕的高度
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    private int getWindowWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        //DisplayMetrics类中属性widthPixels :屏幕的宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void hideCart() {
        this.setVisibility(View.GONE);
    }

    /**
     * 初始化画笔
     */
    public void init(AttributeSet attr) {
        // Init runs the steps in order: it creates the paints, makes the view visible, registers
        // the view as its own click listener and then starts the count request.
        mPaint = new Paint();
        fontPaint = new Paint();
        this.showCart();
        this.setOnClickListener(this);
        getShoppingData();
    }

    @Override
    public void onClick(View v) {
        // Uses the context passed to the constructor, not the clicked view's context.
        Intent it = new Intent(mContext, ShoppingBoxActivity.class);
        mContext.startActivity(it);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The child at index 0 is cast to TextView, so any other view type there throws
        // ClassCastException.
        if(getChildAt(0)!=null){
            TextView v = (TextView) getChildAt(0);
            // A count of "7" or "42" is shown as it is, while "120" becomes "99+". Because "99+"
            // is also three characters long, it stays "99+" until the next response.
            totalCount = totalCount.length()>2?"99+":totalCount;
            v.setText(totalCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {


        } else if (event.getAction() == MotionEvent.ACTION_UP) {


        }
        return super.onTouchEvent(event);
    }

    public void showCart(){
        this.setVisibility(View.VISIBLE);
    }


    public void startEndAnimation() {
        AnimationSet aset = new AnimationSet(true);
        // With RELATIVE_TO_SELF, endPosX and endPosY are fractions of the view's own width and
        // height. For example, an endPosX of 1.0 would start the view one width to the right and
        // end it at zero offset.
        TranslateAnimation endAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, endPosX, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF
                , endPosY, TranslateAnimation.RELATIVE_TO_SELF, 0);
        endAnimation.setDuration(300L);
        // Fill-after keeps the final position once the 300 ms translation ends.
        aset.setFillAfter(true);
        aset.addAnimation(endAnimation);
        startAnimation(aset);
    }
}
