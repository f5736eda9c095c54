/*
 * Shows the signed-in member's full profile and lets them change their mobile number and address.
 * onCreate binds eight text views and, if a network is available, starts LoadProfileTask. That
 * task GETs the profile and writes each field, putting "---" in place of empty or "null" values.
 * The update button copies the mobile and address views into mobileInput and addressInput and
 * checks both are non-empty. It then runs UpdateProfileTask, which posts them with the member id
 * through OkHttp and toasts the outcome. Both tasks expect progressLayout to be shown before they
 * start and hide it in onPostExecute.
 */
package com.app.barkati;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.barkati.generalclass.AppController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.BaseActivity;
import unnamed.Globals;
import unnamed.Toaster;

public class profile_activity extends BaseActivity {

    public Activity activity;

    public RelativeLayout progressLayout;
    public ImageView progressImage;

    public TextView nameText,mobileText,emailText,cityText,stateText,countryText,zipcodeText,addressText;
    /**
     * Snapshots of the mobile and address views, taken on each update press. UpdateProfileTask
     * reads these fields rather than the views, so the values sent are the ones that passed
     * validation.
     */
    public String mobileInput = "",addressInput = "";

    public ImageView backButton;

    public Button updateButton;

    public OkHttpClient apiClient;
    /**
     * Carries the raw update reply from doInBackground to onPostExecute; null means the request
     * threw.
     */
    public String responseJson;

    @Override
    public void onBackPressed() {
        // Back opens MainActivity and finishes this screen instead of popping the stack.
        Intent intent = new Intent(profile_activity.this.getActivity(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        Log.e("profile_activity","profile_activity");

        activity = this;
        AppController.setFullScreen(activity);

        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        progressLayout.setVisibility(View.GONE);

        progressImage = (ImageView) findViewById(R.id.img_progress);
        progressImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        updateButton = (Button) findViewById(R.id.btn_update);

        nameText = (TextView) findViewById(R.id.txt_name);
        mobileText = (TextView) findViewById(R.id.txt_mobile);
        emailText = (TextView) findViewById(R.id.txt_email);
        cityText = (TextView) findViewById(R.id.txt_city);
        stateText = (TextView) findViewById(R.id.txt_state);
        countryText = (TextView) findViewById(R.id.txt_country);
        zipcodeText = (TextView) findViewById(R.id.txt_zipcode);
        addressText = (TextView) findViewById(R.id.txt_address);

        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input of only spaces counts as empty.
                mobileInput  = mobileText.getText().toString().trim();
                addressInput  = addressText.getText().toString().trim();

                // Mobile is checked before address, so each press reports only the first missing
                // field. The text "null" counts as missing, the same as an empty value.
                if (mobileInput.equals("null") || mobileInput.equals(null)|| mobileInput.equals("")){
                    Toaster.show(profile_activity.this.getActivity(), "Mobile number is required.");
                }else if (addressInput.equals("null") || addressInput.equals(null)|| addressInput.equals("")){
                    Toaster.show(profile_activity.this.getActivity(), "Address is required.");
                }else {
                    // The network is checked only after both fields pass, so validation messages
                    // appear even offline.
                    if (AppController.isNetworkAvailable(profile_activity.this.getActivity())) {
                        progressLayout.setVisibility(View.VISIBLE);
                        new UpdateProfileTask().execute();
                    } else {
                        Toaster.show(profile_activity.this.getActivity(), "Check your internet connection!");
                    }
                }

            }
        });

        // The profile loads once per onCreate; offline, the views keep their layout defaults.
        if(AppController.isNetworkAvailable(profile_activity.this.getActivity())){
            progressLayout.setVisibility(View.VISIBLE);
            new LoadProfileTask().execute();
        }else{
            Toaster.show(profile_activity.this.getActivity(), "Check your internet connection!");
        }

    }

    public class LoadProfileTask extends AsyncTask<Void, Void, String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(Void... params) {
            String myResult = null;
            try {
                // The member id from preferences is appended to the base URL for a plain GET.
                String api = Globals.memberProfileUrl+ AppController.getPreference("Id");
                Log.e("GetMemberprofiledata",""+api);
                URL url = new URL(api);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    // For error status codes HttpURLConnection throws here, so the catch returns
                    // null and no field is updated.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String inputLine = "";
                    while ((inputLine = reader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                        stringBuilder.append("\n");
                    }
                    reader.close();
                    myResult = stringBuilder.toString();
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                // Every failure becomes null, which onPostExecute treats as nothing to display.
                return null;
            }
            return myResult;
        }

        @Override
        public void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    Log.e("GetMemberprofiledata",""+jsonResponse);
                    String success = jsonResponse.getString("success");
                    // The flag is compared as the text "true"; any other value leaves every view
                    // untouched and shows no message.
                    if(success.equals("true")){
                        JSONObject jObject =jsonResponse.getJSONObject("rmodel");
                        // All eight getString calls must succeed before any view is written. One
                        // missing key throws JSONException and skips the whole update.
                        String name = jObject.getString("Name");
                        String mobile = jObject.getString("Mobileno");
                        String emailid = jObject.getString("EmailId");
                        String country = jObject.getString("Country");
                        String state = jObject.getString("State");
                        String city = jObject.getString("City");
                        String address = jObject.getString("Address");
                        String pincode = jObject.getString("Pincode");

                        // A value counts as missing when it is empty or the literal text "null".
                        // For example, a City of "" or "null" is shown as "---", and any other
                        // text is shown as received; the same rule repeats for each field below.
                        if (name.equals("null") || name.equals(null)|| name.equals("")){
                            nameText.setText("---");
                        }else {
                            nameText.setText(name);
                        }

                        if (mobile.equals("null") || mobile.equals(null)|| mobile.equals("")){
                            mobileText.setText("---");
                        }else {
                            mobileText.setText(mobile);
                        }

                        if (emailid.equals("null") || emailid.equals(null)|| emailid.equals("")){
                            emailText.setText("---");
                        }else {
                            emailText.setText(emailid);
                        }

                        if (city.equals("null") || city.equals(null)|| city.equals("")){
                            cityText.setText("---");
                        }else {
                            cityText.setText(city);
                        }

                        if (state.equals("null") || state.equals(null)|| state.equals("")){
                            stateText.setText("---");
                        }else {
                            stateText.setText(state);
                        }

                        if (country.equals("null") || country.equals(null)|| country.equals("")){
                            countryText.setText("---");
                        }else {
                            countryText.setText(country);
                        }

                        if (pincode.equals("null") || pincode.equals(null)|| pincode.equals("")){
                            zipcodeText.setText("---");
                        }else {
                            zipcodeText.setText(pincode);
                        }

                        if (address.equals("null") || address.equals(null)|| address.equals("")){
                            addressText.setText("---");
                        }else {
                            addressText.setText(address);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Runs on every path, so the overlay is hidden even after a null result or a parse
            // error.
            progressLayout.setVisibility(View.GONE);
        }
    }

    public class UpdateProfileTask extends AsyncTask<String, String,
            String> {

        @Override
        public String doInBackground(String... params) {
            // A new client is created per update. The call is synchronous because this method
            // already runs off the main thread.
            apiClient = new OkHttpClient();

            FormBody.Builder builder = new FormBody.Builder();
            // The update is keyed by the stored member id under the field name userId, with the
            // validated mobile and address values.
            builder.add("userId", AppController.getPreference("Id"));
            builder.add("Mobileno", mobileInput);
            builder.add("Address", addressInput);
            FormBody formBody = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(Globals.updateProfileUrl);
            requestBuilder.post(formBody);
            requestBuilder.header("content-type", "application/json; charset=utf-8");
            Request request = requestBuilder.build();

            try {
                Response response = apiClient.newCall(request).execute();
                ResponseBody body = response.body();
                // The whole body is read whatever the HTTP status, so an error page still reaches
                // the JSON parse below.
                responseJson = body.string();


            } catch (Exception e1) {
                e1.printStackTrace();
                responseJson = null;
            }

            // The return value is unused; onPostExecute checks responseJson instead.
            return "done";
        }

        @Override
        public void onPostExecute(String result) {
            if (responseJson!= null) {

                try {
                    JSONObject jsonResponse = new JSONObject(responseJson);
                    Log.e("UpdateProfile",""+responseJson);

                    String success = jsonResponse.getString("success");

                    // Success only shows a toast. The profile is not reloaded, so the views keep
                    // what the user typed.
                    if (success.equals("true")) {
                        Toaster.show(activity, "Profile updated successfully.");
                    } else {
                        // A missing error_msg or a reply that is not JSON throws and is logged,
                        // leaving the user without a message.
                        String error_msg = jsonResponse.getString("error_msg");
                        Toaster.show(activity, error_msg);
                    }

                } catch (Exception e) {
                    Log.e("bOLBOLEXCEPT", e.toString());
                }

            } else {
                // A null reply means the request threw, and it is reported to the user as a
                // connection problem.
                Toaster.show(activity, "Check your internet connection!");
            }

            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this activity for use as a Context inside the listeners and inner tasks.
     */
    public Activity getActivity() {return this;}

}
