/*
 * Tests each screen's back handling and its behaviour when offline. Both tests are driven by one
 * table that pairs each loading screen with the screen its back button must open.
 */
package com.app.barkati;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class NavigationTest extends ShopTestBase {

    /** Each loading screen, then the screen its back button opens. */
    static final List<List<Class<? extends Activity>>> SCREENS = List.of(
            List.of(product_category_activity.class, MainActivity.class),
            List.of(manufacturer_activity.class, product_category_activity.class),
            List.of(menu_segment_activity.class, manufacturer_activity.class),
            List.of(menu_product_activity.class, menu_segment_activity.class),
            List.of(order_activity.class, menu_product_activity.class),
            List.of(place_order_activity.class, order_activity.class),
            List.of(new_order_activity.class, MainActivity.class),
            List.of(quentity_place_order_activity.class, new_order_activity.class),
            List.of(my_order_activity.class, MainActivity.class),
            List.of(profile_activity.class, MainActivity.class));

    @Test
    public void withoutNetworkLoadingScreensSayCheckYourConnectionAndSendNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the emulated device report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The sublist starts at index 1, so the category screen, the first entry, is left out.
        for (List<Class<? extends Activity>> screen : SCREENS.subList(1, SCREENS.size())) {
            // Resetting before each screen makes the latest toast belong to the screen just
            // opened.
            ShadowToast.reset();
            Activity activity = open(screen.get(0));
            // The class name is the assertion message, so a failure names the screen that broke.
            assertEquals(screen.get(0).getSimpleName(), "Check your internet connection!", ShadowToast.getTextOfLatestToast());
            // A hidden overlay shows that no load was started.
            assertEquals(View.GONE, activity.findViewById(R.id.rel_progress).getVisibility());
        }
    }

    @Test
    public void everyBackButtonOpensTheScreenItsScreenNames() {
        for (List<Class<? extends Activity>> screen : SCREENS) {
            Activity activity = open(screen.get(0));
            // Presses the on-screen back image rather than the system Back key.
            click(activity, R.id.img_back);
            openNext(activity, screen.get(1));
        }
        // The login screen is not in the table, so its system Back is called directly and must
        // lead to second_activity.
        login_activity login = open(login_activity.class);
        login.onBackPressed();
        openNext(login, second_activity.class);
    }
}
