/*
 * An Application subclass that stores itself in a static field when the process starts, so that
 * static helpers can reach it without a Context. savePreference and getPreference both use the
 * private "login_data" SharedPreferences file through that field, so they only work after onCreate
 * has run. The class also offers a full-screen helper for activities and a network check.
 */
package com.app.barkati.generalclass;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;

public class AppController extends Application {

    /**
     * Set in onCreate. The static preference helpers dereference it, so calling them before the
     * application object is created fails.
     */
    public static AppController instance;

    public static void setFullScreen(Activity activity) {
        // The title view lookup can return null or have no View parent; any exception is swallowed
        // so the window flags below are still applied.
        try {
            View title = activity.findViewById(android.R.id.title);
            View parent = (View) title.getParent();
            parent.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = (AppController) getApplicationContext();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting, available and
        // connected; with no active network it returns false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }


    public static void savePreference(String key, String value) {

        SharedPreferences settings = instance.getSharedPreferences("login_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a getPreference call made right after sees the new
        // value.
        editor.commit();

    }

    public static String getPreference(String key) {

        SharedPreferences settings = instance.getSharedPreferences("login_data", Context.MODE_PRIVATE);
        // A key that was never saved yields the empty string, which the callers' checks treat as
        // unset.
        String message = settings.getString(key, "");
        return message;

    }
}
