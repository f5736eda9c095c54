/*
 * Tests ordering end to end: the product page's side toggle, quantity buttons and full-size image;
 * the single-product order screen; the member's order list; and the multi-product new order form
 * with its confirmation screen. Choices travel through Globals and through the static productId,
 * quantity and side fields of place_order_activity, which some tests set directly before opening a
 * screen. Direct server calls let tests seed orders and read them back, and serverDown checks the
 * connection toast.
 */
package com.app.barkati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.Globals;

public class OrderTest extends ShopTestBase {

    /**
     * Logs in as member 1, sets the product and segment ids the page reads, and waits until the
     * loading overlay is hidden.
     */
    static order_activity productPage(String productId, String segmentId) throws Exception {
        logIn("1");
        Globals.productId = productId;
        Globals.segmentId = segmentId;
        order_activity page = open(order_activity.class);
        await(() -> page.findViewById(R.id.rel_progress).getVisibility() == View.GONE);
        return page;
    }

    @Test
    public void productPageHandsSideAndQuantityToPlaceOrder() throws Exception {
        order_activity page = productPage("1", "1");
        assertEquals("Head Lamp", text(page, R.id.txt_name));
        // Product 1 is expected to have three spec rows.
        assertEquals(3, ((ListView) page.findViewById(R.id.list_alldata)).getAdapter().getCount());
        // Product 1 has sides, so the LH/RH chooser shows; product 2 in the next test hides it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_show_lhrh).getVisibility());
        click(page, R.id.img_mainimg);
        assertEquals(View.VISIBLE, page.findViewById(R.id.show_fullimg).getVisibility());
        click(page, R.id.img_close_back);
        assertEquals(View.GONE, page.findViewById(R.id.show_fullimg).getVisibility());

        // Traced: choosing RH, then plus, plus, minus leaves a quantity of 1. Buying then hands
        // product 1, quantity 1 and side RH to place_order_activity.
        click(page, R.id.btn_rs);
        click(page, R.id.btnplus);
        click(page, R.id.btnplus);
        click(page, R.id.btnminus);
        click(page, R.id.btn_buy);
        openNext(page, place_order_activity.class);
        assertEquals("1", place_order_activity.productId);
        assertEquals("1", place_order_activity.quantity);
        assertEquals("RH", place_order_activity.side);
    }

    @Test
    public void productPageRules() throws Exception {
        order_activity page = productPage("2", "1");
        assertEquals(View.GONE, page.findViewById(R.id.lin_show_lhrh).getVisibility());
        // After one minus the count reads 0. Buying then shows the minimum-quantity toast and
        // starts no screen.
        click(page, R.id.btnminus);
        assertEquals("0", text(page, R.id.edt_count));
        click(page, R.id.btn_buy);
        assertEquals("Add minimum 1 quantity.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        click(page, R.id.btnplus);
        click(page, R.id.btn_buy);
        // A product without sides passes an empty side.
        assertEquals("", place_order_activity.side);
    }

    @Test
    public void pairedProductOrdersTheLeftSideShownSelected() throws Exception {
        order_activity page = productPage("1", "1");
        // If the toggle is never touched, the left side, shown as selected, is the one ordered.
        click(page, R.id.btnplus);
        click(page, R.id.btn_buy);
        assertEquals("LH", place_order_activity.side);
    }

    @Test
    public void placedOrderIsListedInMyOrders() throws Exception {
        logIn("1");
        // Setting the static fields opens the order screen as if the product page had handed over
        // product 5, quantity 2 and side LH.
        place_order_activity.productId = "5";
        place_order_activity.quantity = "2";
        place_order_activity.side = "LH";
        place_order_activity order = open(place_order_activity.class);
        // The member's name, mobile number and address are filled in once the profile loads.
        await(() -> text(order, R.id.txt_name).equals("Ravi Shah"));
        assertEquals("9876543210", text(order, R.id.txt_mobile));
        assertEquals("12 Station Road", text(order, R.id.edt_address));
        click(order, R.id.btn_buy);
        awaitToast("Order created successfully.");

        MainActivity main = openNext(order, MainActivity.class);
        click(main, R.id.btn_my_order);
        my_order_activity mine = openNext(main, my_order_activity.class);
        // The new order is the first line, named as the model in parentheses followed by the
        // product.
        View line = row(mine.findViewById(R.id.lst_my_order), 0);
        assertEquals("(Trekker 575) Side Mirror", text(line, R.id.txt_name));
        assertEquals("2", text(line, R.id.txt_quentity));
    }

    @Test
    public void failedOrderShowsTheServersMessage() throws Exception {
        logIn("1");
        // For product 99 the server refuses the order with its own message. With the server down,
        // the same button then shows the connection toast.
        place_order_activity.productId = "99";
        place_order_activity.quantity = "1";
        place_order_activity order = open(place_order_activity.class);
        click(order, R.id.btn_buy);
        awaitToast("Product not found.");
        assertNull(shadowOf(order).getNextStartedActivity());

        serverDown();
        click(order, R.id.btn_buy);
        awaitToast("Check your internet connection!");
    }

    @Test
    public void myOrdersListsOnlyTheMembersOrders() throws Exception {
        // Orders are seeded at the server for members 2 and 1, and only member 1's single order
        // must be listed.
        call("NewOrder", "MemberId=2&ProductdetId=7&Quantity=5&Lsrs=");
        call("NewOrder", "MemberId=1&ProductdetId=3&Quantity=4&Lsrs=");
        logIn("1");
        my_order_activity mine = open(my_order_activity.class);
        ListView list = mine.findViewById(R.id.lst_my_order);
        View line = row(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("(Hauler 407) Brake Shoe", text(line, R.id.txt_name));
        assertEquals("4", text(line, R.id.txt_quentity));
        assertEquals("Pending", text(line, R.id.txt_status));
        // The date must be in DateFormatter's day, short month, year form.
        assertTrue(text(line, R.id.txt_date).matches("\\d\\d [A-Z][a-z]{2} \\d{4}"));
        ImageView photo = line.findViewById(R.id.img_product);
        // Waits until the loaded photo, 64 pixels wide, replaces the placeholder.
        await(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void multiProductOrderIsStoredAsOneOrder() throws Exception {
        logIn("1");
        new_order_activity form = open(new_order_activity.class);
        ListView list = form.findViewById(R.id.lst_new_order);
        assertEquals("Hauler 407 - Head Lamp", text(row(list, 0), R.id.txt_name));
        // Row 0 gets LH and quantity 3, and row 6 gets quantity 1. Both are submitted together
        // from the confirmation screen.
        row(list, 0).findViewById(R.id.chk_ls).performClick();
        type(row(list, 0), R.id.edt_quentity, "3");
        type(row(list, 6), R.id.edt_quentity, "1");
        click(form, R.id.btn_submit_order);

        quentity_place_order_activity confirm = openNext(form, quentity_place_order_activity.class);
        await(() -> text(confirm, R.id.txt_name).equals("Ravi Shah"));
        click(confirm, R.id.btn_buy);
        awaitToast("Order created successfully.");
        openNext(confirm, new_order_activity.class);

        // Reads the orders back: two entries, with the Head Lamp at quantity 3 first and the Oil
        // Filter second, in row order.
        JSONArray orders = call("AllOrders?memberId=1", null).getJSONArray("model");
        assertEquals(2, orders.length());
        assertEquals("Head Lamp", orders.getJSONObject(0).getString("Productname"));
        assertEquals("3", orders.getJSONObject(0).getString("Quantity"));
        assertEquals("Oil Filter", orders.getJSONObject(1).getString("Productname"));

        serverDown();
        quentity_place_order_activity offline = open(quentity_place_order_activity.class);
        click(offline, R.id.btn_buy);
        awaitToast("Check your internet connection!");
    }

    @Test
    public void newOrderKeepsOneEntryPerRowAndSubmitsNothingWhenEmpty() throws Exception {
        logIn("1");
        new_order_activity form = open(new_order_activity.class);
        View first = row(form.findViewById(R.id.lst_new_order), 0);
        // Typing twice into the same row replaces its entry instead of adding another. Clearing
        // the field removes the entry, so submit then starts nothing.
        type(first, R.id.edt_quentity, "2");
        type(first, R.id.edt_quentity, "5");
        assertEquals(1, form.orderItems.length());
        assertEquals("5", form.orderItems.getJSONObject(0).getString("Quantity"));
        type(first, R.id.edt_quentity, "");
        assertEquals(0, form.orderItems.length());
        click(form, R.id.btn_submit_order);
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void sideTogglesPerRowAndItsOrderEntryFollows() throws Exception {
        logIn("1");
        new_order_activity form = open(new_order_activity.class);
        ListView list = form.findViewById(R.id.lst_new_order);
        type(row(list, 1), R.id.edt_quentity, "2");
        // Tracing row 1: RH sets selected to 1 and side to RH. LH then switches the side, updates
        // the row's existing order entry and marks img_ls with select_msg. A second LH tap sets
        // selected back to 0.
        row(list, 1).findViewById(R.id.chk_rs).performClick();
        assertEquals("1", form.products.get(1).selected);
        assertEquals("RH", form.products.get(1).side);
        row(list, 1).findViewById(R.id.chk_ls).performClick();
        assertEquals("LH", form.products.get(1).side);
        assertEquals("LH", form.orderItems.getJSONObject(0).getString("Lsrs"));
        assertEquals(R.drawable.select_msg, shadowOf(row(list, 1).findViewById(R.id.img_ls).getBackground()).getCreatedFromResId());
        row(list, 1).findViewById(R.id.chk_ls).performClick();
        assertEquals("0", form.products.get(1).selected);
    }
}
