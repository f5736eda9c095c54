/*
 * An order-confirmation activity. On creation, MemberProfileTask fetches the member profile for
 * the stored "Id" over HttpURLConnection and fills in the name, mobile and address views. The buy
 * button starts PlaceOrderTask, which posts the static orderJson and the member Id with OkHttp,
 * then reports the server's verdict in a toast. A progress overlay is shown just before each task
 * starts and hidden in that task's onPostExecute. Leaving the screen, by back or after a
 * successful order, reopens new_order_activity.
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

public class quentity_place_order_activity extends BaseActivity {
    public Activity activity;
    public ImageView backButton;
    /**
     * Static and never assigned here, so it must be non-null before the buy button is tapped: both
     * the click handler and PlaceOrderTask call toString on it.
     */
    public static JSONObject orderJson;
    /**
     * Raw body of the last order reply. It is null when the request throws, and then
     * onPostExecute asks to check the connection.
     */
    public String orderResponse;
    public RelativeLayout progressLayout;
    public ImageView progressImage;
    public EditText addressEdit;
    public TextView nameText, mobileText, editAddressButton;
    public Button buyButton;
    /**
     * Replaced with a fresh client on every PlaceOrderTask run.
     */
    public OkHttpClient httpClient;


    /**
     * Also called after a successful order, so both exits restart new_order_activity and finish
     * this screen.
     */
    public void onBackPressed() {

        Intent intent = new Intent(getActivity(), new_order_activity.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_order_activity);
        Log.e("quentity_place_order_activity", "quentity_place_order_activity");
        activity = this;
        AppController.setFullScreen(activity);

        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        // Hidden at start; the overlay becomes visible only while a background task is running.
        progressLayout.setVisibility(View.GONE);

        progressImage = (ImageView) findViewById(R.id.img_progress);
        // Registering a listener makes the image clickable, so taps on it are consumed rather than
        // passed to views behind it.
        progressImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nameText = (TextView) findViewById(R.id.txt_name);
        mobileText = (TextView) findViewById(R.id.txt_mobile);
        editAddressButton = (TextView) findViewById(R.id.btn_edit_address);
        addressEdit = (EditText) findViewById(R.id.edt_address);
        // The address is shown read-only, and the edit button's listener below does nothing, so
        // the address cannot be changed on this screen.
        addressEdit.setEnabled(false);

        editAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("jarray", "" + orderJson.toString());
                // When offline, only a toast appears; the overlay stays hidden and no task starts.
                if (AppController.isNetworkAvailable(getActivity())) {
                    progressLayout.setVisibility(View.VISIBLE);
                    new PlaceOrderTask().execute();
                } else {
                    Toaster.show(getActivity(), "Check your internet connection!");
                }
            }
        });


        // The profile load starts as soon as the screen is created, with the same offline check as
        // the buy button.
        if (AppController.isNetworkAvailable(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            new MemberProfileTask().execute();
        } else {
            Toaster.show(getActivity(), "Check your internet connection!");
        }
    }

    public Activity getActivity() {
        return this;
    }

    public class PlaceOrderTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            httpClient = new OkHttpClient();
            Response httpResponse = null;
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            // An absent "Id" preference sends an empty MemberId, because getPreference returns ""
            // for missing keys.
            formBodyBuilder.add("MemberId", AppController.getPreference("Id"));
            // The whole order is sent as one form field holding its JSON text.
            formBodyBuilder.add("jsonData", orderJson.toString());
            FormBody formBody = formBodyBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(Globals.newMultipleOrderUrl);
            requestBuilder.post(formBody);
            requestBuilder.header("content-type", "application/json; charset=utf-8");
            Request request = requestBuilder.build();

            try {
                // This call blocks the background thread. Any network failure jumps to the outer
                // catch, which leaves orderResponse null.
                httpResponse = httpClient.newCall(request).execute();


                try {
                    ResponseBody resBody = httpResponse.body();
                    // Reads the whole body whatever the HTTP status, so an error page is also
                    // handed to onPostExecute for JSON parsing.
                    orderResponse = resBody.string();
                    // The returned string is ignored; onPostExecute reads the outcome from
                    // orderResponse instead.
                    return "done";
                } catch (Exception e) {
                    e.printStackTrace();
                    orderResponse = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                orderResponse = null;
                return "done";
            }
            return "done";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("NewMultipleOrder", "" + orderResponse);
            if (orderResponse != null) {
                try {
                    JSONObject obj = new JSONObject(orderResponse);
                    // Success requires the exact string "True"; any other value shows the server's
                    // error_msg.
                    if (obj.getString("success").equals("True")) {

                        Toaster.show(activity, "Order created successfully.");
                        onBackPressed();
                    } else {
                        Toaster.show(activity, obj.getString("error_msg"));
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or lacks the expected keys, is only logged and no
                    // toast is shown.
                    Log.e("bOLBOLEXCEPT", e.toString());

                }
            } else {
                Toaster.show(activity, "Check your internet connection!");
            }
            // Runs on every path, so the overlay is hidden after each order attempt.
            progressLayout.setVisibility(View.GONE);
        }
    }


    public class MemberProfileTask extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
        }

        protected String doInBackground(Void... params) {

            try {
                // The profile URL is the base URL with the member Id appended directly, with no
                // separator added here.
                String str = Globals.memberProfileUrl + AppController.getPreference("Id");
                Log.e("GetMemberprofiledata", "" + str);
                URL url = new URL(str);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // HttpURLConnection throws on error statuses (400 and above) when the input
                    // stream is read; that throw is caught below and turned into a null result.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    return stringBuilder.toString();
                } finally {
                    // Disconnects whether reading succeeds or throws.
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                // A null result makes onPostExecute skip parsing and only hide the overlay.
                return null;
            }
        }

        protected void onPostExecute(String response) {
            if (response != null) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    Log.e("GetMemberprofiledata", "" + jObj);
                    String status = jObj.getString("success");
                    // Only the exact lowercase "true" fills the views; any other status leaves
                    // them unchanged.
                    if (status.equals("true")) {
                        String name = "";

                        JSONObject jObjRmodel = jObj.getJSONObject("rmodel");

                        // Every field is read so a missing one aborts the update
                        name = jObjRmodel.getString("Name");
                        String mobileNo = jObjRmodel.getString("Mobileno");
                        String emailId = jObjRmodel.getString("EmailId");
                        String country = jObjRmodel.getString("Country");
                        String state = jObjRmodel.getString("State");
                        String city = jObjRmodel.getString("City");
                        String address = jObjRmodel.getString("Address");
                        String pincode = jObjRmodel.getString("Pincode");

                        // Only three of the fields read are shown on screen.
                        nameText.setText(name);
                        mobileText.setText(mobileNo);
                        addressEdit.setText(address);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
            // Hidden whatever the outcome, including parse failures and null responses.
            progressLayout.setVisibility(View.GONE);
        }
    }

}
