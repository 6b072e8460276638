package com.pelveno.minhanhui.jobs;

import com.pelveno.minhanhui.AppTest;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;

import org.junit.Test;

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
}
