/*
 * Shows the signed-in member's name, mobile number and address, and lets them place a single
 * order. onCreate binds the views and, if a network is available, starts ProfileLoadTask, which
 * fetches the profile over HttpURLConnection and fills the three fields. Pressing buy runs
 * OrderTask. It posts the member id and the static productId, quantity and side to the order
 * endpoint with OkHttp, and on a success reply opens MainActivity and closes this screen. Both
 * tasks expect progressLayout to be shown before they start and hide it themselves in
 * onPostExecute.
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

public class place_order_activity extends BaseActivity {

    public Activity activity;

    public RelativeLayout progressLayout;
    public ImageView progressImage;

    public TextView nameText,mobileText,editAddressButton;

    /**
     * Static, so every instance shares these values and they keep whatever was last assigned to
     * them. OrderTask posts them as ProductdetId, Quantity and Lsrs, and sends the empty strings
     * if nothing assigned them.
     */
    public static String productId = "";
    public static String quantity = "";
    public static String side = "";

    public EditText addressEdit;

    public Button buyButton;

    public OkHttpClient apiClient;
    /**
     * OrderTask writes this on its background thread and reads it in onPostExecute; null there
     * means the request threw.
     */
    public String orderResponse;

    public ImageView backButton;

    @Override
    public void onBackPressed() {
        // Back opens order_activity and finishes this screen, rather than returning to whatever is
        // beneath it in the stack.
        Intent intent = new Intent(place_order_activity.this.getActivity(), order_activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_order_activity);
        Log.e("place_order_activity","place_order_activity");

        activity = this;
        AppController.setFullScreen(activity);

        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        progressLayout.setVisibility(View.GONE);

        progressImage = (ImageView) findViewById(R.id.img_progress);
        // The empty listener makes the spinner image clickable, so taps on it are absorbed and do
        // nothing.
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
        // Disabled, so the address loaded from the profile is shown but cannot be typed into here.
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

                // The overlay is shown before the task starts, and only OrderTask.onPostExecute
                // hides it again.
                if(AppController.isNetworkAvailable(place_order_activity.this.getActivity())){

                    progressLayout.setVisibility(View.VISIBLE);
                    new OrderTask().execute();

                }else{
                    Toaster.show(place_order_activity.this.getActivity(), "Check your internet connection!");
                }

            }
        });

        // The profile is fetched once per onCreate. With no network the fields keep their layout
        // defaults and nothing retries.
        if(AppController.isNetworkAvailable(place_order_activity.this.getActivity())){
            progressLayout.setVisibility(View.VISIBLE);
            new ProfileLoadTask().execute();
        }else{
            Toaster.show(place_order_activity.this.getActivity(), "Check your internet connection!");
        }
    }


    public class ProfileLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(Void... params) {
            String myResult = null;
            try {
                // The stored member id is appended directly to the base URL, so the request is a
                // plain GET with no body.
                String api = Globals.memberProfileUrl+ AppController.getPreference("Id");
                Log.e("GetMemberprofiledata",""+api);
                URL url = new URL(api);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    // HttpURLConnection throws an IOException here for error status codes, which
                    // lands in the catch below and yields null.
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
                // Any failure, from a malformed URL to a read error, returns null, and
                // onPostExecute then shows nothing.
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
                    if(success.equals("true")){
                        JSONObject jObject =jsonResponse.getJSONObject("rmodel");
                        // All eight keys are read although only name, mobile and address are
                        // displayed. If any one key is missing, getString throws and none of the
                        // three fields is set.
                        String name = jObject.getString("Name");
                        String mobile = jObject.getString("Mobileno");
                        String emailid = jObject.getString("EmailId");
                        String country = jObject.getString("Country");
                        String state = jObject.getString("State");
                        String city = jObject.getString("City");
                        String address = jObject.getString("Address");
                        String pincode = jObject.getString("Pincode");

                        nameText.setText(name);
                        mobileText.setText(mobile);
                        addressEdit.setText(address);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Reached on every path, including null results and parse failures, so the overlay
            // comes down after each profile load.
            progressLayout.setVisibility(View.GONE);
        }
    }

    public class OrderTask extends AsyncTask<String, String,
            String> {

        @Override
        public String doInBackground(String... params) {
            // A fresh client is created for each order. The call is synchronous because
            // doInBackground already runs off the main thread.
            apiClient = new OkHttpClient();

            FormBody.Builder builder = new FormBody.Builder();
            // The member id comes from stored preferences; the other three fields are the static
            // values declared above.
            builder.add("MemberId", AppController.getPreference("Id"));
            builder.add("ProductdetId", productId);
            builder.add("Quantity", quantity);
            builder.add("Lsrs", side);
            FormBody formBody = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(Globals.createOrderUrl);
            requestBuilder.post(formBody);
            requestBuilder.header("content-type", "application/json; charset=utf-8");
            Request request = requestBuilder.build();

                try {
                    Response response = apiClient.newCall(request).execute();
                    ResponseBody body = response.body();
                    // body.string() reads the whole reply whatever the HTTP status, so a server
                    // error page still reaches the JSON parse in onPostExecute.
                    orderResponse = body.string();


                } catch (Exception e1) {
                    e1.printStackTrace();
                    orderResponse = null;
                }

            return "done";
        }

        @Override
        public void onPostExecute(String result) {
            if (orderResponse!= null) {

                try {
                    JSONObject jsonResponse = new JSONObject(orderResponse);
                    Log.e("NewOrder",""+ orderResponse);

                    String success = jsonResponse.getString("success");

                    if (success.equals("true")) {
                        // On success the user is sent to MainActivity and this screen finishes, so
                        // going back from there does not reopen the order form.
                        Toaster.show(activity, "Order created successfully.");
                        Intent intent = new Intent(place_order_activity.this.getActivity(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // If error_msg is missing or the reply is not JSON, the exception is only
                        // logged and the user sees no message.
                        String error_msg = jsonResponse.getString("error_msg");
                        Toaster.show(activity, error_msg);
                    }

                } catch (Exception e) {
                    Log.e("bOLBOLEXCEPT", e.toString());
                }

            } else {
                // A null response means the request threw, and it is reported to the user as a
                // connectivity problem.
                Toaster.show(activity, "Check your internet connection!");
            }

            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this activity, used as the Context for intents and toasts inside the anonymous
     * listeners and inner tasks.
     */
    public Activity getActivity() {return this;}

}
