package com.app.barkati;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.barkati.generalclass.AppController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.ShopServer;

/** Runs the server stand-in in-process on the app's default address, with its seed data fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    static ShopServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new ShopServer(8080);
        } else {
            server.reset();
        }
    }

    /** Stops the server, so that the next request fails as without a network; the next test starts it again. */
    static void serverDown() {
        server.stop();
        server = null;
    }

    static void logIn(String memberId) {
        AppController.savePreference("Id", memberId);
        AppController.savePreference("openapp", "true");
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that the given one started, with the intent it started it with. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return (T) Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Waits until the list or grid has its rows, and returns row i as the adapter makes it. */
    static View row(AbsListView list, int i) throws InterruptedException {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void awaitToast(String message) throws InterruptedException {
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sends a request to the server stand-in as the app does: a GET, or a form POST when form is given. */
    static JSONObject call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080/api/" + path).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
