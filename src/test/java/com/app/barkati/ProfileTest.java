package com.app.barkati;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ShopTestBase {

    static profile_activity loaded(String memberId) throws Exception {
        logIn(memberId);
        profile_activity profile = open(profile_activity.class);
        await(() -> profile.findViewById(R.id.rel_progress).getVisibility() == View.GONE);
        return profile;
    }

    @Test
    public void profileLoadsAndAnUpdateIsReadBack() throws Exception {
        profile_activity profile = loaded("2");
        assertEquals("Meena Joshi", text(profile, R.id.txt_name));
        assertEquals("India", text(profile, R.id.txt_country));
        assertEquals("---", text(profile, R.id.txt_city));
        assertEquals("---", text(profile, R.id.txt_address));
        type(profile, R.id.txt_mobile, "9000000000");
        type(profile, R.id.txt_address, "5 Lake View");
        click(profile, R.id.btn_update);
        awaitToast("Profile updated successfully.");

        profile_activity again = loaded("2");
        assertEquals("9000000000", text(again, R.id.txt_mobile));
        assertEquals("5 Lake View", text(again, R.id.txt_address));

        serverDown();
        click(profile, R.id.btn_update);
        awaitToast("Check your internet connection!");
    }

    @Test
    public void emptyMobileOrAddressIsRefusedWithoutARequest() throws Exception {
        profile_activity profile = loaded("1");
        type(profile, R.id.txt_mobile, " ");
        click(profile, R.id.btn_update);
        assertEquals("Mobile number is required.", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.txt_mobile, "9000000000");
        type(profile, R.id.txt_address, "");
        click(profile, R.id.btn_update);
        assertEquals("Address is required.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, profile.findViewById(R.id.rel_progress).getVisibility());
    }

    @Test
    public void failedUpdateShowsTheServersMessage() throws Exception {
        profile_activity profile = loaded("99");
        type(profile, R.id.txt_mobile, "9000000000");
        type(profile, R.id.txt_address, "5 Lake View");
        click(profile, R.id.btn_update);
        awaitToast("Member not found.");
    }
}
