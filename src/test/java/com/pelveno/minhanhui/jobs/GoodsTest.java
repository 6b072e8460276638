/*
 * Robolectric tests of goods browsing: category lists with price sorting, filters and the service
 * call; search suggestions and history; goods details and pictures; and the SKU pops that add to
 * the cart. Several tests change the server's goods rows before opening a screen, to create cents
 * prices or missing SKUs. Helpers find the latest popup, the search fragments, the first list row
 * and text views by exact text. They also read the server's cart and history rows for user "2" in
 * a fixed order.
 */
package com.pelveno.minhanhui.jobs;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.AppTest;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.index.GoodsImgShowActivity;
import com.pelveno.minhanhui.ui.activity.index.GoodsInfoActivity;
import com.pelveno.minhanhui.ui.activity.index.MarketActivity2;
import com.pelveno.minhanhui.ui.activity.index.SearchActivity;
import com.pelveno.minhanhui.ui.activity.mine.ShoppingBoxActivity;
import com.pelveno.minhanhui.ui.popupwindow.SelectCategoryPop;
import com.pelveno.minhanhui.ui.popupwindow.SelectCategoryPop2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends AppTest {

    /** J7: a category's goods, sorted by price both ways, narrowed by price and style in the filter; service dials; an unknown category still gets the filter. */
    @Test
    public void marketSortsFiltersAndDials() {
        // Category 21 must list the tea table and the sofa but not the dining table, which sits
        // outside it.
        MarketActivity2 market = open(MarketActivity2.class, new Intent(app, MarketActivity2.class).putExtra("catId", "21"));
        waitFor(() -> first(market).contains("新中式茶几"));
        assertTrue(texts(market).contains("布艺三人沙发") && !texts(market).contains("北欧实木餐桌"));
        // Each tap on price flips the sort, so the first row changes from the sofa to the marble
        // side table.
        click(market.findViewById(R.id.activity_market_2_price));
        waitFor(() -> first(market).contains("布艺三人沙发"));
        click(market.findViewById(R.id.activity_market_2_price));
        waitFor(() -> first(market).contains("轻奢大理石边几"));
        click(market.findViewById(R.id.activity_market_2_ss));
        View pop = popup();
        // The filter's style values load asynchronously.
        waitFor(() -> withText(pop, "新中式") != null);
        ((EditText) pop.findViewById(R.id.pop_select_category3_max_price)).setText("1000");
        // A maximum price of 1000 leaves two goods, with the side table still first.
        click(pop.findViewById(R.id.pop_select_category3_sure));
        waitFor(() -> count(market) == 2);
        assertTrue(first(market).contains("轻奢大理石边几") && texts(market).contains("新中式茶几"));
        click(market.findViewById(R.id.activity_market_2_ss));
        // Reopening the filter and picking the style narrows the list to one item.
        click(withText(pop, "新中式"));
        waitFor(() -> count(market) == 1);
        assertTrue(first(market).contains("新中式茶几"));
        click(market.findViewById(R.id.activity_market_service));
        // The dial intent starts asynchronously, so the test polls for it before taking it.
        waitFor(() -> shadowOf(market).peekNextStartedActivity() != null);
        Intent dial = shadowOf(market).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0592-5550000", dial.getAction() + " " + dial.getDataString());
        // An unknown category id must still offer the style filter.
        MarketActivity2 unknown = open(MarketActivity2.class, new Intent(app, MarketActivity2.class).putExtra("catId", "99"));
        click(unknown.findViewById(R.id.activity_market_2_ss));
        waitFor(() -> withText(popup(), "新中式") != null);
    }

    /** J8: history and hot keywords show; typing suggests names, the old ones gone at once; a suggestion opens its results and joins the history. */
    @Test
    public void searchSuggestsAndKeepsHistory() {
        login(CUSTOMER);
        SearchActivity search = open(SearchActivity.class, null);
        // Fragments are taken in fragment manager order: index 0 is history and index 1 is hot
        // keywords.
        View history = page(search, 0), hot = page(search, 1);
        waitFor(() -> texts(history).contains("沙发") && texts(hot).contains("书架"));
        // Each history entry is followed by its × delete mark.
        assertTrue(texts(history).startsWith("沙发\n×\n餐桌") && texts(hot).contains("实木\n北欧\n衣柜"));
        ((EditText) search.findViewById(R.id.include_search_close_et)).setText("北欧");
        View fl = search.findViewById(R.id.activity_search_fl);
        waitFor(() -> withText(fl, "北欧布艺床") != null);
        // The typed text itself heads the suggestions.
        assertTrue(texts(fl).startsWith("北欧\n") && texts(fl).contains("北欧实木餐桌"));
        synchronized (server) { // the server answers once the block ends
            ((EditText) search.findViewById(R.id.include_search_close_et)).setText("北欧布");
            idle(100);
            // While the server is held, the new reply cannot arrive, so an empty list shows the
            // old suggestions were cleared at once.
            assertEquals("", texts(fl));
        }
        // After the block the new reply fills the list, again headed by the typed text.
        waitFor(() -> texts(fl).startsWith("北欧布\n"));
        // The suggestion item is the parent of the matching text view.
        click((View) withText(fl, "北欧布艺床").getParent());
        MarketActivity2 market = open(MarketActivity2.class, shadowOf(search).getNextStartedActivity());
        waitFor(() -> first(market).contains("北欧布艺床"));
        assertEquals(1, count(market));
        assertEquals("北欧布艺床", ((TextView) market.findViewById(R.id.include_tool_search_tv)).getText().toString());
        // The picked suggestion joins the history ahead of the older entries.
        assertEquals("[北欧布艺床, 沙发, 餐桌]", keywords());
    }

    /** J8 rule: deleting one history entry removes it on the server and from the list; the others stay. */
    @Test
    public void historyEntryDeleted() {
        login(CUSTOMER);
        SearchActivity search = open(SearchActivity.class, null);
        View history = page(search, 0);
        waitFor(() -> texts(history).contains("沙发"));
        // The × button is found inside the row that holds 沙发, so only that entry is deleted.
        click(((View) withText(history, "沙发").getParent()).findViewById(R.id.adapter_history_search_close));
        waitFor(() -> !texts(history).contains("沙发"));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("餐桌\n×\n", texts(history));
        assertEquals("[餐桌]", keywords());
    }

    /** J9: banner, name, price range, sales, specs, HTML description and pictures; a picture opens full screen. */
    @Test
    public void goodsDetailsShowAndPictureOpens() {
        GoodsInfoActivity info = goods("2");
        String shown = texts(info);
        // The shown text covers a 1/3 banner index, the price range, sales, spec count and the
        // HTML description.
        assertTrue(shown, shown.contains("1/3") && shown.contains("￥2680.00-3180.00") && shown.contains("售出158")
                && shown.contains("共4种规格可选") && shown.contains("布艺三人沙发，精选用料"));
        assertEquals(4, ((RecyclerView) info.findViewById(R.id.activity_goods_info_rv)).getAdapter().getItemCount());
        LinearLayout pictures = info.findViewById(R.id.activity_goods_info_img_rv);
        assertEquals(2, pictures.getChildCount());
        // Tapping the second picture opens the viewer at 2 of 2.
        click(pictures.getChildAt(1));
        GoodsImgShowActivity big = open(GoodsImgShowActivity.class, shadowOf(info).getNextStartedActivity());
        assertEquals("2/2", ((TextView) big.findViewById(R.id.activity_picture_show_title)).getText().toString());
    }

    /** J10: colour and size picked, quantity raised, added: the server's cart holds that SKU and count. */
    @Test
    public void skuAndQuantityAddedToCart() {
        login(CUSTOMER);
        GoodsInfoActivity info = goods("2");
        View pop = skuPop(info, "米白");
        click(withText(pop, "米白"));
        click(withText(pop, "四人位"));
        assertTrue(texts(pop).contains("￥3180.00"));
        // One plus tap takes the count from 1 to 2, so the total is 2 × 3180.00 = 6360.
        click(pop.findViewById(R.id.pop_my_shopping_box_category_plus));
        assertTrue(texts(pop).contains("￥6360"));
        click(pop.findViewById(R.id.pop_my_shopping_box_category_sure));
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(ShoppingBoxActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The new entry 2:2 comes after the user's two existing cart rows.
        assertEquals("[1:1, 3:2, 2:2]", cart());
        // Goods row index 1 is goods "2", and SKU index 3 is the one picked as 米白 and 四人位.
        assertEquals(skuHash(1, 3), server.rows("carts").get(2).get("hash"));
    }

    /** J10 rule: a sold-out size can't be picked, the quantity stays within 1 and the SKU's stock, no choice isn't added. */
    @Test
    public void skuChoiceAndStockLimits() {
        login(CUSTOMER);
        GoodsInfoActivity info = goods("1");
        View pop = skuPop(info, "1.4米");
        // A sold-out size is shown disabled.
        assertFalse(withText(pop, "1.6米").isEnabled());
        assertTrue(withText(pop, "1.2米").isEnabled());
        click(withText(pop, "1.4米"));
        View plus = pop.findViewById(R.id.pop_my_shopping_box_category_plus);
        // From 1, four taps reach 5 and the fifth is refused, so the count stays 5.
        for (int i = 0; i < 5; i++) click(plus);
        TextView count = pop.findViewById(R.id.pop_my_shopping_box_category_count);
        assertEquals("5 库存不足！", count.getText() + " " + ShadowToast.getTextOfLatestToast());
        // A second tap on the same size clears the choice, and the count then reads 1.
        click(withText(pop, "1.4米"));
        click(pop.findViewById(R.id.pop_my_shopping_box_category_reduce));
        assertEquals("1 数量不的小于1件！", count.getText() + " " + ShadowToast.getTextOfLatestToast());
        click(pop.findViewById(R.id.pop_my_shopping_box_category_sure));
        // Sure without a full choice only toasts, and the cart keeps its two rows.
        waitFor(() -> "请选择规格".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[1:1, 3:2]", cart());
    }

    /** J10 rule: the SKU pop reports the chosen SKU's total, cents kept; plus before the goods load is refused. */
    @Test
    public void skuPopReportsTotal() {
        // A cents price shows whether the total keeps its fraction.
        skus(1).get(3).put("price", 3180.15);
        GoodsInfoActivity info = goods("2");
        // The pop is built directly for goods "2" with quantity 1, so its listener can be
        // captured.
        SelectCategoryPop2 sku = new SelectCategoryPop2(info, "2", 1, "");
        List<String> sure = new ArrayList<>();
        sku.setBtnListener((n, price, hash) -> sure.add(n + " " + price));
        sku.show(info.getWindow().getDecorView());
        View pop = popup();
        // Pressed before the values are awaited, while the goods are not loaded, so plus is
        // refused.
        pop.findViewById(R.id.pop_my_shopping_box_category_plus).performClick();
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> withText(pop, "米白") != null);
        click(withText(pop, "米白"));
        click(withText(pop, "四人位"));
        click(pop.findViewById(R.id.pop_my_shopping_box_category_sure));
        click(pop.findViewById(R.id.pop_my_shopping_box_category_plus));
        click(pop.findViewById(R.id.pop_my_shopping_box_category_sure));
        // 2 × 3180.15 reaches the listener as 6360.3, unrounded and without a trailing zero.
        assertEquals("[1 3180.15, 2 6360.3]", sure.toString());
    }

    /** J10 rule: the spec pop counts goods without specs up to their stock at their price, and a spec the goods lack has no hash. */
    @Test
    public void specPopPlainGoodsAndMissingSpec() {
        // Removing SKU index 3 leaves 米白 with 四人位 without a matching SKU.
        skus(1).remove(3);
        GoodsInfoActivity info = goods("3");
        List<String> sure = new ArrayList<>();
        View plain = specPop(info, "3", sure);
        waitFor(() -> texts(plain).contains("899"));
        // Plain goods still count up, here to 2 at 899.00.
        click(plain.findViewById(R.id.pop_my_shopping_box_category_plus));
        click(plain.findViewById(R.id.pop_my_shopping_box_category_sure));
        View spec = specPop(info, "2", sure);
        waitFor(() -> withText(spec, "米白") != null);
        click(withText(spec, "米白"));
        click(withText(spec, "四人位"));
        click(spec.findViewById(R.id.pop_my_shopping_box_category_sure));
        // The trailing spaces show an empty hash. The missing spec reports count 1 at 2680.00.
        assertEquals("[2 899.00 , 1 2680.00 ]", sure.toString());
    }

    /**
     * Opens a SelectCategoryPop in goods-info mode with quantity 1, and records each sure as
     * "count price hash".
     */
    private View specPop(GoodsInfoActivity info, String goodsId, List<String> sure) {
        SelectCategoryPop pop = new SelectCategoryPop(info, SelectCategoryPop.IS_GOODS_INFO, goodsId, 1, "");
        pop.setBtnListener((n, price, hash) -> sure.add(n + " " + price + " " + hash));
        pop.show(info.getWindow().getDecorView());
        return popup();
    }

    /**
     * Opens the details for a goods id and returns once the name is filled, that is, once the
     * details have loaded.
     */
    private GoodsInfoActivity goods(String id) {
        GoodsInfoActivity info = open(GoodsInfoActivity.class, new Intent(app, GoodsInfoActivity.class).putExtra("goods_id", id));
        waitFor(() -> ((TextView) info.findViewById(R.id.activity_goods_info_name)).length() > 0);
        return info;
    }

    private View skuPop(GoodsInfoActivity info, String value) {
        click(info.findViewById(R.id.activity_goods_info_join_shopping));
        View pop = popup();
        waitFor(() -> withText(pop, value) != null);
        return pop;
    }

    /**
     * Content view of the latest popup window on the shadow application.
     */
    private View popup() {
        return shadowOf((Application) app).getLatestPopupWindow().getContentView();
    }

    /**
     * View of the i-th fragment in fragment manager order.
     */
    private static View page(SearchActivity search, int i) {
        return search.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /**
     * Text of the row at adapter position 0. It is empty while that row has no view holder, so
     * callers can keep polling.
     */
    private static String first(MarketActivity2 market) {
        RecyclerView.ViewHolder h = ((RecyclerView) market.findViewById(R.id.activity_market_2_rv)).findViewHolderForAdapterPosition(0);
        return h == null ? "" : texts(h.itemView);
    }

    /**
     * Adapter item count, which includes rows not laid out.
     */
    private static int count(MarketActivity2 market) {
        return ((RecyclerView) market.findViewById(R.id.activity_market_2_rv)).getAdapter().getItemCount();
    }

    /**
     * Each match is inserted at index 0, so the result reverses server order. For example, rows
     * 餐桌, 沙发, 北欧布艺床 give [北欧布艺床, 沙发, 餐桌].
     */
    private String keywords() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> h : server.rows("history")) if (h.get("user_id").equals("2")) out.add(0, h.get("keywords"));
        return out.toString();
    }

    /**
     * Keeps server order and renders each of user 2's rows as goods_id:num.
     */
    private String cart() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : server.rows("carts")) if (c.get("user_id").equals("2")) out.add(c.get("goods_id") + ":" + c.get("num"));
        return out.toString();
    }

    /**
     * Indexes the goods rows by list position, not by id. The list returned is the row's own, so
     * edits change the stored row.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> skus(int goods) {
        return (List<Map<String, Object>>) server.rows("goods").get(goods).get("skus");
    }

    private Object skuHash(int goods, int sku) {
        return skus(goods).get(sku).get("hash");
    }

    /**
     * Depth-first search for the first text view whose text equals the given string; it returns
     * null when none matches.
     */
    private static TextView withText(View view, String text) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
