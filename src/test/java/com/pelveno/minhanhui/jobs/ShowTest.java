/*
 * Robolectric tests of the buyers' show feature. They browse approved shows, manage a dealer's own
 * shows with review badges and deletion, refresh the show tab, and publish a show from picked,
 * tagged photos. They drive activities by clicking views, then read the intents each activity
 * started and feed their results back by hand. They check both the visible texts and the rows
 * stored on the test server. photos() fills the static Photos list and registers Photos as the
 * media provider, so the picker sees only the files written for that test. started, find, row and
 * count search started intents and view trees.
 */
package com.pelveno.minhanhui.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelveno.minhanhui.AppTest;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.index.GoodsInfoActivity;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;
import com.pelveno.minhanhui.ui.activity.mine.JssAdminActivity;
import com.pelveno.minhanhui.ui.activity.mine.ShowActivity;
import com.pelveno.minhanhui.ui.activity.show.EditShowActivity;
import com.pelveno.minhanhui.ui.activity.show.PictureAddTagActivity;
import com.pelveno.minhanhui.ui.activity.show.PictureBindingGoodsActivity;
import com.pelveno.minhanhui.ui.activity.show.PictureSelectActivity;
import com.pelveno.minhanhui.ui.activity.show.PictureSetTagActivity;
import com.pelveno.minhanhui.ui.activity.show.ShowInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowTest extends AppTest {

    /** J26: a customer sees approved shows only, opens one and its goods tag opens the goods. */
    @Test
    public void browseShowsAndOpenTaggedGoods() {
        login(CUSTOMER);
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.include_bottom_bar_show));
        // The list loads asynchronously, so the test waits for a known approved show before
        // checking which titles appear.
        waitFor(() -> texts(main).contains("客户新家的北欧餐厅"));
        // The customer sees both approved shows, but not the dealer's pending show "书房一角。".
        assertTrue(texts(main).contains("布艺沙发配新中式茶几") && !texts(main).contains("书房一角。"));
        click(row(main.findViewById(R.id.fragment_show_rv), "客户新家的北欧餐厅"));
        Intent intent = started(main, ShowInfoActivity.class);
        assertEquals("1", intent.getStringExtra("show_id"));
        ShowInfoActivity info = open(ShowInfoActivity.class, intent);
        waitFor(() -> texts(info).contains("1/2"));
        // The pager shows "1/2" for this show's two images, and the delete button stays gone for a
        // customer.
        assertTrue(texts(info).contains("客户新家的北欧餐厅") && info.findViewById(R.id.activity_show_info_delete).getVisibility() == View.GONE);
        // Tags are drawn as "● " plus the tag name; clicking one must start the goods page for
        // goods id 1.
        click(find(info.getWindow().getDecorView(), "● 北欧实木餐桌"));
        assertEquals("1", started(info, GoodsInfoActivity.class).getStringExtra("goods_id"));
    }

    /** J28: the dealer's own shows carry the review badge until approved; deleting one removes it on the server. */
    @Test
    public void ownShowsReviewBadgeAndDelete() {
        login(DEALER);
        JssAdminActivity admin = open(JssAdminActivity.class, null);
        click(admin.findViewById(R.id.activity_jss_admin_user_show));
        ShowActivity shows = open(ShowActivity.class, started(admin, ShowActivity.class));
        waitFor(() -> texts(shows).contains("书房一角。"));
        // Only the pending show "书房一角。" carries the visible "审核中" badge; count skips hidden
        // badges.
        assertEquals(1, count(shows.getWindow().getDecorView(), "审核中"));
        click(row(shows.findViewById(R.id.fragment_show_rv), "书房一角。"));
        ShowInfoActivity info = open(ShowInfoActivity.class, started(shows, ShowInfoActivity.class));
        waitFor(() -> texts(info).contains("1/1"));
        click(info.findViewById(R.id.activity_show_info_delete));
        // Deletion goes through a confirm popup, and the test clicks its sure button directly.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_delete_order_sure));
        waitFor(info::isFinishing);
        // After the delete, show 3 must be gone from the server's rows, not only from the list.
        for (Map<String, Object> s : server.rows("shows")) assertFalse(s.get("id").toString().equals("3"));
        waitFor(() -> !texts(shows).contains("书房一角。"));
        server.reviewShow("2", 0);
        ShowActivity again = open(ShowActivity.class, null);
        waitFor(() -> texts(again).contains("布艺沙发"));
        assertEquals(1, count(again.getWindow().getDecorView(), "审核中"));
        server.reviewShow("2", 1);
        ShowActivity approved = open(ShowActivity.class, null);
        waitFor(() -> texts(approved).contains("布艺沙发"));
        assertEquals(0, count(approved.getWindow().getDecorView(), "审核中"));
    }

    /** J26/J28: the rebuilt show tab keeps its rows through a pull to refresh and drops a show the dealer deletes. */
    @Test
    public void showTabRefreshes() {
        login(DEALER);
        MainActivity main = open(MainActivity.class, null);
        // Switching show, then index, then show again makes the show tab be shown a second time,
        // and the test checks it still loads its rows.
        for (int tab : new int[]{R.id.include_bottom_bar_show, R.id.include_bottom_bar_index, R.id.include_bottom_bar_show})
            click(main.findViewById(tab));
        RecyclerView rv = main.findViewById(R.id.fragment_show_rv);
        waitFor(() -> texts(rv).contains("布艺沙发配新中式茶几"));
        pull(main.findViewById(R.id.fragment_show_sfl));
        // After the pull to refresh, every item in the adapter must be laid out as a child, so
        // refreshing neither loses nor duplicates rows.
        assertEquals(rv.getChildCount(), rv.getAdapter().getItemCount());
        ShowActivity shows = open(ShowActivity.class, null);
        waitFor(() -> texts(shows).contains("布艺沙发"));
        click(row(shows.findViewById(R.id.fragment_show_rv), "布艺沙发"));
        ShowInfoActivity info = open(ShowInfoActivity.class, started(shows, ShowInfoActivity.class));
        click(info.findViewById(R.id.activity_show_info_delete));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_delete_order_sure));
        // Deleting from ShowActivity must also remove the row from the main tab's list, which is
        // not reopened.
        waitFor(() -> !texts(rv).contains("布艺沙发配新中式茶几"));
    }

    /** J27: a dealer picks a photo, tags it with goods found by a search, writes text and publishes; the server keeps it pending review. */
    @Test
    public void publishShowWithTaggedPhoto() throws Exception {
        photos(2);
        login(DEALER);
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.include_bottom_bar_show));
        click(main.findViewById(R.id.fragment_show_tool_add));
        // Robolectric does not answer permission requests, so the grant is set on the shadow and
        // the result is passed to the activity with the request code it last asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        PictureSelectActivity select = open(PictureSelectActivity.class, started(main, PictureSelectActivity.class));
        RecyclerView grid = select.findViewById(R.id.activity_picture_select_rv);
        // Two photos give three grid cells, one more than the photo count, so child 1 is the first
        // photo.
        waitFor(() -> grid.getChildCount() == 3);
        click(grid.getChildAt(1).findViewById(R.id.adapter_picture_select_cb));
        // The finish button counts picks against the limit of five, so it reads "完成1/5" here.
        waitFor(() -> texts(select).contains("完成1/5"));
        click(select.findViewById(R.id.activity_picture_select_finish));
        PictureAddTagActivity addTag = open(PictureAddTagActivity.class, started(select, PictureAddTagActivity.class));
        click(addTag.findViewById(R.id.activity_picture_show_add_tag_btn));
        Intent setIntent = started(addTag, PictureSetTagActivity.class);
        PictureSetTagActivity setTag = open(PictureSetTagActivity.class, setIntent);
        ((EditText) setTag.findViewById(R.id.activity_picture_set_tag_et)).setText("茶几");
        click(setTag.findViewById(R.id.activity_picture_set_tag_binding));
        Intent bindIntent = started(setTag, PictureBindingGoodsActivity.class);
        PictureBindingGoodsActivity bind = open(PictureBindingGoodsActivity.class, bindIntent);
        waitFor(() -> texts(bind).contains("新中式茶几"));
        EditText keyword = bind.findViewById(R.id.include_search_close_et);
        // While this thread holds the server's lock, the search reply is held back, so the old
        // results must already be cleared when the assertion runs.
        synchronized (server) { // the server answers once the block ends
            keyword.setText("茶几");
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idle(100);
            assertFalse(texts(bind).contains("新中式茶几"));
        }
        waitFor(() -> texts(bind).contains("新中式茶几"));
        click(row(bind.findViewById(R.id.activity_picture_binding_goods_rv), "新中式茶几"));
        shadowOf(setTag).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(texts(setTag).contains("新中式茶几"));
        click(setTag.findViewById(R.id.activity_picture_set_tag_sure));
        waitFor(setTag::isFinishing);
        shadowOf(addTag).receiveResult(setIntent, shadowOf(setTag).getResultCode(), shadowOf(setTag).getResultIntent());
        assertTrue(texts(addTag).contains("● 茶几"));
        click(addTag.findViewById(R.id.activity_picture_show_finish));
        EditShowActivity edit = open(EditShowActivity.class, started(addTag, EditShowActivity.class));
        ((EditText) edit.findViewById(R.id.activity_edit_show_et)).setText("新家客厅");
        click(edit.findViewById(R.id.activity_edit_show_btn));
        waitFor(edit::isFinishing);
        Map<String, Object> show = server.rows("shows").get(3);
        // The new show keeps its text, starts at review status 0 (pending) and belongs to dealer
        // 1.
        assertEquals("新家客厅|0|1", show.get("content") + "|" + show.get("review_status") + "|" + show.get("dealer_id"));
        Map<String, Object> img = server.rows("show_imgs").stream().filter(i -> i.get("show_id").equals(show.get("id"))).findFirst().get();
        // Server-made ids and timestamps are stripped, leaving the tag name, bound goods 3 and its
        // default position 0.5, 0.5.
        assertEquals("[{name=茶几, goods_id=3, x=0.5, y=0.5}]", ((List<?>) img.get("labels")).toString().replaceAll("id=\\d+, show_img_id=\\d+, created_at=[^,]+, ", ""));
    }

    /** J27 rules: at least one and at most five photos, unpicking drops the upload, no text or no photo is refused. */
    @Test
    public void publishRefusesMissingPhotoOrText() throws Exception {
        // Six photos make seven grid cells, so cells 1 to 6 are the photos.
        photos(6);
        login(DEALER);
        PictureSelectActivity select = open(PictureSelectActivity.class, new Intent().putExtra("type", "is_from_show"));
        RecyclerView grid = select.findViewById(R.id.activity_picture_select_rv);
        waitFor(() -> grid.getChildCount() == 7);
        click(select.findViewById(R.id.activity_picture_select_finish));
        assertEquals("最少只能选择1张图片", ShadowToast.getTextOfLatestToast());
        int before = server.rows("show_imgs").size();
        for (int i = 1; i <= 6; i++) {
            click(grid.getChildAt(i).findViewById(R.id.adapter_picture_select_cb));
            int n = Math.min(i, 5);
            waitFor(() -> texts(select).contains("完成" + n + "/5"));
        }
        assertEquals("最多只能选择5张图片！", ShadowToast.getTextOfLatestToast());
        click(grid.getChildAt(2).findViewById(R.id.adapter_picture_select_cb));
        waitFor(() -> texts(select).contains("完成4/5"));
        // Each pick uploads an image and unpicking deletes it, so five uploads minus one leave
        // four new server rows.
        assertEquals(before + 4, server.rows("show_imgs").size());
        EditShowActivity edit = open(EditShowActivity.class, new Intent());
        click(edit.findViewById(R.id.activity_edit_show_btn));
        assertEquals("请编辑内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.activity_edit_show_et)).setText("只有文字");
        click(edit.findViewById(R.id.activity_edit_show_btn));
        // With text but no picked photos, the refusal comes back asynchronously, hence the wait on
        // the toast.
        waitFor(() -> "请选择图片".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt may add a show beyond the three seeded ones.
        assertEquals(3, server.rows("shows").size());
    }

    /**
     * The static list is cleared first so that earlier tests' files do not leak into the picker;
     * each file holds the PNG signature bytes plus its index, so the files differ.
     */
    private void photos(int n) throws Exception {
        File dir = new File(app.getCacheDir(), "Camera");
        Photos.files.clear();
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "p" + i + ".png");
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            Photos.files.add(f);
        }
        // Registering under MediaStore.AUTHORITY routes the app's media queries to Photos.
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
    }

    public static class Photos extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and sort order, and returns one row per file in list order;
         * projection must not be null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (File f : files) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++)
                    row[i] = projection[i].equals("_data") ? f.getPath() : projection[i].equals("_display_name") ? f.getName() : projection[i].equals("_size") ? f.length() : files.indexOf(f) + 1;
                c.addRow(row);
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Consumes started intents in order until one targets cls, so intents skipped on the way are
     * lost to later calls; throws if none matches.
     */
    static Intent started(Activity from, Class<?> cls) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly, returning null if
     * there is none.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * Checks only the list's laid-out children, so a row scrolled out of view is reported missing.
     */
    static View row(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++)
            if (texts(((ViewGroup) list).getChildAt(i)).contains(text)) return ((ViewGroup) list).getChildAt(i);
        throw new AssertionError("no row: " + text);
    }

    /**
     * Counts exact-match TextViews but skips any view that is not VISIBLE, and does not descend
     * into a hidden group.
     */
    static int count(View root, String text) {
        int n = root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().toString().equals(text) ? 1 : 0;
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) n += count(((ViewGroup) root).getChildAt(i), text);
        return n;
    }
}
