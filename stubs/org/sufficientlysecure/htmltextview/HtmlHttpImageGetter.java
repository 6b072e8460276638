// Stand-in for html-textview's HtmlHttpImageGetter: fetches each <img> over HTTP on a background thread, then shows it in the TextView.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;

    /**
     * Only this constructor exists here; the library also has one taking a base URL, which it uses
     * to resolve relative image sources.
     */
    public HtmlHttpImageGetter(TextView textView) {
        this.container = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable drawable = new LevelListDrawable();
        drawable.addLevel(0, 0, new ColorDrawable(Color.TRANSPARENT));
        new Thread(() -> {
            try (InputStream in = new URL(source).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) new Handler(Looper.getMainLooper()).post(() -> show(drawable, bitmap));
            } catch (IOException e) {
                Log.w("HtmlHttpImageGetter", "could not load " + source, e);
            }
        }).start();
        return drawable;
    }

    /** Puts the loaded picture in place, no wider than the text, and lays the text out again. */
    private void show(LevelListDrawable drawable, Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int max = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
        if (max > 0 && width > max) {
            height = height * max / width;
            width = max;
        }
        drawable.addLevel(1, 1, new BitmapDrawable(container.getResources(), bitmap));
        drawable.setBounds(0, 0, width, height);
        drawable.setLevel(1);
        container.setText(container.getText());
    }
}
