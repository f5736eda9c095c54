/*
 * Walks the shop's screens. Each main menu button opens its screen, and a logged-in member goes
 * from a category through the model, segment and product lists to the product page, with the
 * chosen ids checked in Globals along the way.
 */
package com.app.barkati;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import java.util.List;

import unnamed.Globals;

public class BrowseTest extends ShopTestBase {

    @Test
    public void mainMenuOpensEachScreen() {
        int[] buttons = {R.id.btn_product_category, R.id.btn_new_order, R.id.btn_my_order, R.id.btn_profile};
        List<Class<? extends Activity>> screens = List.of(product_category_activity.class, new_order_activity.class,
                my_order_activity.class, profile_activity.class);
        // A fresh main menu is opened for each button, because a click finishes the menu it was
        // made on.
        for (int i = 0; i < buttons.length; i++) {
            MainActivity main = open(MainActivity.class);
            click(main, buttons[i]);
            openNext(main, screens.get(i));
        }
    }

    @Test
    public void categoryToManufacturerToSegmentToProductToProductPage() throws Exception {
        logIn("1");
        product_category_activity category = open(product_category_activity.class);
        row(grid(category), 0).performClick();

        manufacturer_activity makers = openNext(category, manufacturer_activity.class);
        assertEquals("Manufacturers", text(makers, R.id.txt_title));
        // Row 1 is the second model, whose id is expected to be 2; Globals.modelId is checked
        // right after the tap.
        View maker = row(grid(makers), 1);
        assertEquals("Trekker 575", text(maker, R.id.txt_name));
        maker.performClick();
        assertEquals("2", Globals.modelId);

        menu_segment_activity segments = openNext(makers, menu_segment_activity.class);
        View filters = row(grid(segments), 1);
        assertEquals("Filters", text(filters, R.id.txt_name));
        filters.performClick();

        menu_product_activity products = openNext(segments, menu_product_activity.class);
        View airFilter = row(grid(products), 1);
        assertEquals("Air Filter", text(airFilter, R.id.txt_name));
        airFilter.performClick();
        assertEquals("8", Globals.productId);

        order_activity page = openNext(products, order_activity.class);
        // The product page fills in its name later, so the test waits for it instead of reading it
        // at once.
        await(() -> text(page, R.id.txt_name).equals("Air Filter"));
    }

    /**
     * Every list screen used here keeps its grid under lst_product.
     */
    static GridView grid(Activity screen) {
        return screen.findViewById(R.id.lst_product);
    }
}
