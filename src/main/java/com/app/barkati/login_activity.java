/*
 * Login screen. The button trims both fields and refuses an empty one with a toast. Only when a
 * network is available does it show the progress overlay and run LoginTask. LoginTask posts the
 * mobile number and password as a form to the login URL off the main thread and keeps the raw body
 * in loginResponse. Back on the main thread it parses that body: on success it stores the member's
 * Id and the openapp flag and opens the main menu, and otherwise it shows the server's error_msg.
 */
package com.app.barkati;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.barkati.generalclass.AppController;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.BaseActivity;
import unnamed.Globals;
import unnamed.Toaster;

/**
 * Member log in with mobile number and password; on success the member's Id and "openapp" are
 * stored and the main screen opens.
 */
public class login_activity extends BaseActivity {
    public Activity activity;
    public RelativeLayout progressLayout;
    public ImageView progressImage;
    public EditText mobileEdit, passwordEdit;
    public Button loginButton;
    public String mobileInput = "", passwordInput = "";
    public String loginResponse;

    public Activity getActivity() {
        return this;
    }

    /**
     * Back does not return to the previous stack entry; it starts second_activity and finishes the
     * login screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getActivity(), second_activity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        Log.e("login_activity", "login_activity");

        activity = login_activity.this;
        AppController.setFullScreen(activity);

        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        progressLayout.setVisibility(View.GONE);
        progressImage = (ImageView) findViewById(R.id.img_progress);
        // The empty listener makes the image clickable, so taps on it are consumed and go no
        // further.
        progressImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mobileEdit = (EditText) findViewById(R.id.edt_mobile);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed into fields that LoginTask reads later, so a value made
                // only of spaces counts as empty.
                mobileInput = mobileEdit.getText().toString().trim();
                passwordInput = passwordEdit.getText().toString().trim();

                // The checks run in order, so with both fields empty only the mobile message
                // shows. The network check comes last, and no request is made when it fails.
                if (mobileInput.equals("")) {
                    Toaster.show(getActivity(), "Mobile number is required.");
                } else if (passwordInput.equals("")) {
                    Toaster.show(getActivity(), "Password is required.");
                } else if (AppController.isNetworkAvailable(getActivity())) {
                    progressLayout.setVisibility(View.VISIBLE);
                    new LoginTask().execute();
                } else {
                    Toaster.show(getActivity(), "Check your internet connection!");
                }
            }
        });
    }

    /**
     * doInBackground returns a fixed "done" and hands the real result over through loginResponse.
     * That field stays null if the request threw, and then onPostExecute only hides the overlay.
     */
    public class LoginTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("Mobileno", mobileInput);
            builder.add("Password", passwordInput);
            Request request = new Request.Builder().url(Globals.loginUrl).post(builder.build()).build();
            try {
                Response response = new OkHttpClient().newCall(request).execute();
                loginResponse = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "done";
        }

        @Override
        public void onPostExecute(String result) {
            // A body that is not JSON, or that lacks success, rmodel or error_msg, throws inside
            // the try and is only logged. The overlay is hidden in every case.
            if (loginResponse != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(loginResponse);
                    Log.e("Login", "" + loginResponse);

                    if (jsonResponse.getString("success").equals("true")) {
                        // The Id is read from the nested rmodel object, and openapp is stored as
                        // the string true.
                        AppController.savePreference("Id", jsonResponse.getJSONObject("rmodel").getString("Id"));
                        AppController.savePreference("openapp", "true");
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toaster.show(activity, jsonResponse.getString("error_msg"));
                    }
                } catch (Exception e) {
                    Log.e("Login", e.toString());
                }
            }
            progressLayout.setVisibility(View.GONE);
        }
    }
}
