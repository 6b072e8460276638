// Stand-in for the unidentified status-bar library behind cn.b.a.* (names as the app calls them): sets the status bar colour.
package cn.b.a.a;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class c {
    public static void a(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
