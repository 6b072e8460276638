// Stand-in for the unidentified status-bar library behind cn.b.a.* (names as the app calls them): light status bar (dark icons).
package cn.b.a.b;

import android.app.Activity;
import android.view.View;

public class b_2 {
    public static void a(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
