/*
 * Tests the receiving-address journeys: listing, adding with the region picker, editing, deleting,
 * choosing one for an order and switching the default. It also tests the required-field and
 * server-refusal rules. Each step acts on the list's RecyclerView rows and on the add/edit screen,
 * then compares the screen with the server's addresses rows, which stored flattens to one line.
 */
package com.pelveno.minhanhui.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.pelveno.minhanhui.AppTest;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;
import com.pelveno.minhanhui.ui.activity.mine.AddAddressActivity;
import com.pelveno.minhanhui.ui.activity.mine.ReceivingAddressActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTest {

    /**
     * Joins the server row's name, province id and name, city id and name, district id and name,
     * street and is_default with spaces, so a single assertion covers every stored field.
     */
    private String stored(int row) {
        Map<String, Object> a = server.rows("addresses").get(row);
        return a.get("name") + " " + a.get("province_id") + a.get("province") + " " + a.get("city_id") + a.get("city") + " "
                + a.get("district_id") + a.get("district") + " " + a.get("street") + " " + a.get("is_default");
    }

    /**
     * The view holder exists only for a row that is laid out; for any other row this fails with a
     * NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Turns the picker's wheels to the given rows, as a finger does, then confirms. */
    private static void pick(int... rows) {
        // The content's first child holds a bar at index 0, whose third child is the confirm
        // button, and the three wheels at index 1. rows needs at least three values. setValue
        // fires no listener, so each change is sent to the listener by hand before confirming.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        for (int i = 0; i < 3; i++) {
            NumberPicker w = (NumberPicker) wheels.getChildAt(i);
            int old = w.getValue();
            w.setValue(rows[i]);
            shadowOf(w).getOnValueChangeListener().onValueChange(w, old, rows[i]);
        }
        click(((ViewGroup) root.getChildAt(0)).getChildAt(2));
    }

    /**
     * Sets name, phone and street only; the region comes from pick.
     */
    private static void fill(AddAddressActivity add, String name, String phone, String street) {
        ((EditText) add.findViewById(R.id.activity_add_address_name)).setText(name);
        ((EditText) add.findViewById(R.id.activity_add_address_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.activity_add_address_info_add)).setText(street);
    }

    /** J19: list, add with the region picker as default, edit, delete; pick one for an order; set the default by its radio. */
    @Test
    public void manageAddresses() {
        login(CUSTOMER);
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.include_bottom_bar_mine));
        click(main.findViewById(R.id.fragment_mine_receiving_address));
        ReceivingAddressActivity list = open(ReceivingAddressActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView rv = list.findViewById(R.id.activity_receiving_address_rv);
        // This customer starts with two addresses, and the default one is first.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(rv, 0)).contains("默认") && texts(row(rv, 0)).contains("福建省厦门市湖里区湖里大道1号"));
        click(list.findViewById(R.id.activity_receiving_address_btn));
        AddAddressActivity add = open(AddAddressActivity.class, shadowOf(list).getNextStartedActivity());
        fill(add, "赵六", "13900000009", "杏林湾路5号");
        click(add.findViewById(R.id.activity_add_address_select));
        pick(0, 1, 2);
        // Ticking the check box before saving makes the new address the default.
        click(add.findViewById(R.id.activity_add_address_check));
        click(add.findViewById(R.id.activity_add_address_btn));
        // The new default moves to the top of the list and is server row index 3. The old default,
        // row 0, is cleared to 0.
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && texts(row(rv, 0)).contains("赵六"));
        assertTrue(texts(row(rv, 0)).contains("默认") && texts(row(rv, 0)).contains("福建省厦门市集美区杏林湾路5号"));
        assertEquals("赵六 350000福建省 350200厦门市 350211集美区 杏林湾路5号 1", stored(3));
        assertEquals("0", server.rows("addresses").get(0).get("is_default"));
        // Editing opens the same screen prefilled, so the test waits for the stored street before
        // typing over it.
        click(row(rv, 1).findViewById(R.id.adapter_receiving_address_edit_li));
        AddAddressActivity edit = open(AddAddressActivity.class, shadowOf(list).getNextStartedActivity());
        EditText street = edit.findViewById(R.id.activity_add_address_info_add);
        waitFor(() -> street.getText().toString().equals("五四路20号"));
        street.setText("五四路21号");
        click(edit.findViewById(R.id.activity_add_address_btn));
        waitFor(() -> texts(rv).contains("福建省福州市鼓楼区五四路21号"));
        assertEquals("王女士 350000福建省 350100福州市 350102鼓楼区 五四路21号 0", stored(1));
        // Row 0 is now the added address; the toolbar button on its edit screen deletes it, and
        // the server drops back to three rows.
        click(row(rv, 0).findViewById(R.id.adapter_receiving_address_edit_li));
        AddAddressActivity del = open(AddAddressActivity.class, shadowOf(list).getNextStartedActivity());
        click(del.findViewById(R.id.include_tool_register));
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && !texts(rv).contains("赵六"));
        assertEquals(3, server.rows("addresses").size());
        // With the IS_ACTIVITY extra the list acts as a chooser: tapping a row returns result 901
        // with that row's server id as ADDRESS_ID.
        ReceivingAddressActivity picker = open(ReceivingAddressActivity.class, new Intent().putExtra("IS_ACTIVITY", "is_activity"));
        RecyclerView prv = picker.findViewById(R.id.activity_receiving_address_rv);
        waitFor(() -> prv.getAdapter().getItemCount() == 2);
        click(row(prv, 1).findViewById(R.id.adapter_receiving_address_root));
        assertEquals(901, shadowOf(picker).getResultCode());
        assertEquals(String.valueOf(server.rows("addresses").get(1).get("id")), shadowOf(picker).getResultIntent().getStringExtra("ADDRESS_ID"));
        // Back on the first list, the radio on row 1 asks for confirmation in a popup. Confirming
        // makes that address the default and moves it to row 0, so server rows 0 and 1 read 0 and
        // 1.
        click(row(rv, 1).findViewById(R.id.adapter_receiving_address_rb_box));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_delete_order_sure));
        waitFor(() -> texts(row(rv, 0)).contains("王女士") && texts(row(rv, 0)).contains("默认"));
        assertEquals("切换成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0 1", server.rows("addresses").get(0).get("is_default") + " " + server.rows("addresses").get(1).get("is_default"));
    }

    /** J19 rule: fields are required, and a save the server refuses keeps the screen and its input; the region moved to on the linked wheels is what the server stores; a first address is the default. */
    @Test
    public void pickedRegionReachesServer() {
        // This user is expected to have no addresses, which is why the saved one becomes the
        // default without the check box.
        login("13800000004");
        AddAddressActivity add = open(AddAddressActivity.class, new Intent());
        click(add.findViewById(R.id.activity_add_address_select));
        // Turning the first wheel moves the linked lower wheels; the text shown must match the
        // region the server stores later.
        pick(1, 0, 1);
        assertTrue(texts(add).contains("北京市 北京市 西城区"));
        // Empty fields are refused at once, and the server keeps its three rows.
        click(add.findViewById(R.id.activity_add_address_btn));
        assertEquals("收货姓名不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.rows("addresses").size());
        // A blank name passes the screen's own check but the server refuses it, and the screen
        // must stay open with its input for the retry.
        fill(add, " ", "13800000004", "西直门外大街1号");
        click(add.findViewById(R.id.activity_add_address_btn));
        waitFor(() -> "请填写完整的收货信息".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        fill(add, "林先生", "13800000004", "西直门外大街1号");
        click(add.findViewById(R.id.activity_add_address_btn));
        waitFor(() -> server.rows("addresses").size() == 4);
        assertEquals("林先生 110000北京市 110100北京市 110102西城区 西直门外大街1号 1", stored(3));
    }
}
