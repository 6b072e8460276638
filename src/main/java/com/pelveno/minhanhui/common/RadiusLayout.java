/*
 * Holds RCRelativeLayout, a RelativeLayout that clips everything it draws, children included, to a
 * rounded rectangle with 10dp corners. The clip path is rebuilt whenever the size changes and is
 * applied around the whole draw pass.
 */
package com.pelveno.minhanhui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RadiusLayout {

    /** A RelativeLayout whose content is clipped to rounded corners. */
    public static class RCRelativeLayout extends RelativeLayout {
        private final Path path = new Path();
        private final float radius;

        public RCRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            radius = 10 * context.getResources().getDisplayMetrics().density;
            // A ViewGroup that will not draw can have its draw() skipped by the framework. Turning
            // that flag off makes sure the overridden draw, and so the clip, runs.
            setWillNotDraw(false);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            path.reset();
            // The path covers the whole view in its own coordinates. Until the first size change
            // the path is empty.
            path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
        }

        @Override
        public void draw(Canvas canvas) {
            int save = canvas.save();
            canvas.clipPath(path);
            super.draw(canvas);
            // Restoring to the saved count removes the clip before the parent goes on drawing its
            // other children.
            canvas.restoreToCount(save);
        }
    }
}
