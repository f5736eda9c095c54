package com.app.barkati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.app.barkati.generalclass.AppController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ShopTestBase {

    @Test
    public void memberLogsInAndMainMenuOpens() throws Exception {
        login_activity login = open(login_activity.class);
        type(login, R.id.edt_mobile, "9876543210");
        type(login, R.id.edt_password, "ravi123");
        click(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        openNext(login, MainActivity.class);
        assertEquals("1", AppController.getPreference("Id"));
        assertEquals("true", AppController.getPreference("openapp"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNoId() throws Exception {
        login_activity login = open(login_activity.class);
        type(login, R.id.edt_mobile, "9876543210");
        type(login, R.id.edt_password, "wrong");
        click(login, R.id.btn_login);
        awaitToast("Invalid mobile number or password.");
        assertEquals("", AppController.getPreference("Id"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        login_activity login = open(login_activity.class);
        click(login, R.id.btn_login);
        assertEquals("Mobile number is required.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_mobile, "9876543210");
        click(login, R.id.btn_login);
        assertEquals("Password is required.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.rel_progress).getVisibility());
    }
}
