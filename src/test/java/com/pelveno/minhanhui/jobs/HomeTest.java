/*
 * Robolectric tests of the home page. They check that the banners, categories and goods from the
 * server are shown, and that a refresh still in flight when the page is destroyed does not replace
 * the goods adapter.
 */
package com.pelveno.minhanhui.jobs;

import android.support.v7.widget.RecyclerView;

import com.pelveno.minhanhui.AppTest;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    /** J6: the home page shows the server's banners, category grid and goods. */
    @Test
    public void homeShowsCatalogue() {
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> texts(main).contains("实木床头柜"));
        String shown = texts(main);
        assertTrue(shown, shown.contains("现代简约") && shown.contains("客厅") && shown.contains("新品上市"));
    }

    /** J6 rule: a home page closed while it refreshes is left alone. */
    @Test
    public void closedHomeNotFilled() {
        // setup takes the activity through create, start and resume.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView goods = home.get().findViewById(R.id.fragment_index_rv);
        waitFor(() -> goods.getAdapter() != null);
        RecyclerView.Adapter<?> shown = goods.getAdapter();
        // A refresh is started and the activity destroyed before its reply is handled.
        pull(home.get().findViewById(R.id.fragment_index_sfl));
        home.pause().stop().destroy();
        idle(1000);
        // After 1000 ms of idling the same adapter instance must remain, so the late reply left
        // the list alone.
        assertSame(shown, goods.getAdapter());
    }
}
