/*
 * Shows a picture through three matrices. base fits the drawable centred in the view, zoom holds
 * the user's zoom and pan, and result is base followed by zoom. scale tracks the total zoom over
 * the fitted size, kept between 1 and 4. Until enable() runs, fit does nothing and touches go to
 * the normal ImageView handling. Each new drawable or size change re-fits the picture and drops
 * any zoom.
 */
package com.pelveno.minhanhui.common.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** An ImageView that, once enabled, fits its picture and zooms it by pinch or double tap (1x-4x), panning when zoomed. */
public class PhotoView extends AppCompatImageView {
    /**
     * Maps the drawable's intrinsic rectangle into the view with CENTER fit, so the whole picture
     * shows and keeps its aspect ratio.
     */
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix result = new Matrix();
    /**
     * 1 means exactly fitted, and zoomBy keeps it within 1 to 4.
     */
    private float scale = 1f;
    private boolean enabled;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, the factor 1/scale brings scale back to 1. Example: at 2.5 the
                // factor is 0.4, s becomes 1 and zoom is reset. At 1, a double tap doubles the
                // zoom around the tap point.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // The scroll distances are the previous position minus the new one, so they
                    // are negated to move the picture with the finger.
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return scale > 1f;
            }
        });
    }

    public void enable() {
        enabled = true;
        // setImageMatrix only takes effect under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        fit();
    }

    private void zoomBy(float factor, float px, float py) {
        // Clamps the wanted total zoom. Example: scale 3 with a pinch factor of 2 gives 4, so zoom
        // is post-scaled by 4/3 around the focus point.
        float s = Math.max(1f, Math.min(4f, scale * factor));
        if (s == 1f) {
            // Reaching 1 clears the zoom matrix, pan included, so the picture goes back exactly to
            // its fitted place.
            zoom.reset();
        } else {
            // Scales by the ratio of new to old total zoom, so the zoom matrix's scale ends up
            // equal to s.
            zoom.postScale(s / scale, s / scale, px, py);
        }
        scale = s;
        apply();
    }

    private void fit() {
        Drawable d = getDrawable();
        // fit has nothing to do when the view is not enabled, has no drawable, is not laid out
        // yet, or the drawable has no intrinsic size (colour drawables report -1).
        if (!enabled || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom.reset();
        scale = 1f;
        apply();
    }

    private void apply() {
        result.set(base);
        // postConcat applies zoom after base, in view coordinates, so focus points taken from
        // touch events line up with the screen.
        result.postConcat(zoom);
        setImageMatrix(result);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture is fitted again and starts unzoomed.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent may not intercept, so drags pan the picture. At 1x the parent
        // can take swipes again.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
