/*
 * Tests login. A correct password stores the member's Id and openapp and opens the main menu. A
 * wrong one shows the server's message and stores nothing. Empty fields are refused before any
 * request is made.
 */
package com.app.barkati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.app.barkati.generalclass.AppController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ShopTestBase {

    /**
     * Types both fields and presses login. Any request runs in the background, so callers wait for
     * its outcome.
     */
    static login_activity logInWith(String mobile, String password) {
        login_activity login = open(login_activity.class);
        type(login, R.id.edt_mobile, mobile);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void memberLogsInAndMainMenuOpens() throws Exception {
        login_activity login = logInWith("9876543210", "ravi123");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        openNext(login, MainActivity.class);
        assertEquals("1", AppController.getPreference("Id"));
        assertEquals("true", AppController.getPreference("openapp"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNoId() throws Exception {
        login_activity login = logInWith("9876543210", "wrong");
        awaitToast("Invalid mobile number or password.");
        // The test expects an Id that was never stored to read as an empty string.
        assertEquals("", AppController.getPreference("Id"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        login_activity login = logInWith("", "");
        assertEquals("Mobile number is required.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_mobile, "9876543210");
        click(login, R.id.btn_login);
        assertEquals("Password is required.", ShadowToast.getTextOfLatestToast());
        // The overlay stays hidden because validation stops before the network check is reached.
        assertEquals(View.GONE, login.findViewById(R.id.rel_progress).getVisibility());
    }
}
