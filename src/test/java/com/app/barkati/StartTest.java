package com.app.barkati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.barkati.generalclass.AppController;
import com.app.barkati.generalclass.splash_screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends ShopTestBase {

    static splash_screen launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.app.barkati");
        assertEquals(splash_screen.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(splash_screen.class, launcher).setup().get();
    }

    @Test
    public void newUserGoesFromSplashThroughIntroToLogin() {
        splash_screen splash = launch();
        splash.findViewById(R.id.btn_go).performClick();
        second_activity intro = openNext(splash, second_activity.class);
        intro.findViewById(R.id.btn_go).performClick();
        openNext(intro, login_activity.class);
    }

    @Test
    public void storedOpenappGoesOnToMainActivity() {
        AppController.savePreference("openapp", "true");
        splash_screen splash = launch();
        splash.findViewById(R.id.btn_go).performClick();
        openNext(splash, MainActivity.class);

        second_activity intro = open(second_activity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothingLater() throws Exception {
        ActivityController<splash_screen> controller = Robolectric.buildActivity(splash_screen.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        Thread.sleep(8500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
