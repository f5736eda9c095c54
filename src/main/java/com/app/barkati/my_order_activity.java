/*
 * Lists past orders in a scrolling list, fetched as JSON for the id stored under the preference
 * key "Id". onCreate sets up the back button and, when a network is available, shows the progress
 * overlay and starts OrderLoadTask. Its doInBackground fetches the body on a worker thread, and
 * onPostExecute turns each entry into an OrderItem in the shared orders list and binds an
 * OrderAdapter. Each row shows the name, formatted update date, status, quantity and photo. Unlike
 * the catalogue grids, rows have no tap handler.
 */
package com.app.barkati;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.barkati.generalclass.AppController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.DateFormatter;
import unnamed.Globals;
import unnamed.OrderItem;
import unnamed.Toaster;

@SuppressWarnings({"unchecked", "rawtypes"})
public class my_order_activity extends BaseActivity {
    // Filled by OrderLoadTask.onPostExecute and passed by reference to OrderAdapter, so getView
    // can index it directly.
    public ArrayList<OrderItem> orders = new ArrayList<OrderItem>();
    public Activity activity;
    public RelativeLayout progressLayout;
    public ImageView progressImage;
    public OrderAdapter adapter;
    public ImageView backButton;
    public ListView orderList;

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity and finishes this screen so it does not stay on the
        // stack.
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_my_order_activity);
        Log.e("my_order_activity", "my_order_activity");

        activity = my_order_activity.this;
        AppController.setFullScreen(activity);

        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        progressLayout.setVisibility(View.GONE);
        progressImage = (ImageView) findViewById(R.id.img_progress);
        // The empty listener makes the progress image clickable, so taps on the visible overlay do
        // not reach the list.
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
        orderList = (ListView) findViewById(R.id.lst_my_order);
        // Offline, only a toast is shown. The list stays empty and the overlay stays hidden.
        if (AppController.isNetworkAvailable(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            new OrderLoadTask().execute();
        } else {
            Toaster.show(getActivity(), "Check your internet connection!");
        }
    }

    public class OrderLoadTask extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String result) {
            // A null result, from any exception in doInBackground, skips parsing. Every path ends
            // by hiding the overlay.
            if (result != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    Log.e("AllOrders", "" + jsonResponse);

                    // Passes for the string "true" or a JSON boolean true, since getString turns
                    // the boolean into text. This endpoint's array key is lowercase "model",
                    // unlike the capitalised "Model" used by the catalogue screens.
                    if (jsonResponse.getString("success").equals("true")) {
                        JSONArray jArr = jsonResponse.getJSONArray("model");

                        // Cleared so a repeated load does not duplicate rows in the list the
                        // adapter shares.
                        orders.clear();

                        // All six keys are required. One missing key throws JSONException, leaves
                        // earlier orders in the list, and skips binding the adapter.
                        for (int i = 0; i < jArr.length(); i++) {
                            OrderItem order = new OrderItem();

                            order.id = jArr.getJSONObject(i).getString("Id");
                            // Builds the display name from two fields; for example Modelname X1
                            // and Productname Bolt give "(X1) Bolt".
                            order.name = "(" + jArr.getJSONObject(i).getString("Modelname") + ") " + jArr.getJSONObject(i).getString("Productname");
                            order.updateDate = jArr.getJSONObject(i).getString("UpdateDate");
                            order.photo = jArr.getJSONObject(i).getString("Photo");
                            // Quantity and status are kept as the server's strings and shown
                            // without conversion.
                            order.quantity = jArr.getJSONObject(i).getString("Quantity");
                            order.status = jArr.getJSONObject(i).getString("TransStatus");

                            orders.add(order);
                        }
                        // No orders means no adapter, so the list stays empty rather than showing
                        // an adapter with no rows.
                        if (orders.size() > 0) {
                            adapter = new OrderAdapter(getActivity(), orders);
                            orderList.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public String doInBackground(Void... params) {
            StringBuilder response = new StringBuilder();
            try {
                // The stored "Id" preference is appended directly, so an id of 7 gives ordersUrl
                // followed by 7.
                String link = Globals.ordersUrl + AppController.getPreference("Id");
                Log.e("AllOrders", "" + link);
                URL url = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    // getInputStream throws on HTTP error statuses and network failures, and the
                    // outer catch returns null for them.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                        response.append("\n");
                    }
                    reader.close();
                    // The finally block disconnects after this string is built, and also when
                    // reading throws.
                    return response.toString();
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }
        }
    }

    // Builds one order row per entry in the shared orders list. Each row has text fields plus a
    // product image loaded from the photo URL.
    public class OrderAdapter extends ArrayAdapter {
        public ArrayList<OrderItem> items = new ArrayList<OrderItem>();
        public Context context;
        public TextView quantityText;
        public TextView statusText;
        public TextView nameText;
        public TextView dateText;
        public ImageView productImage;

        public OrderAdapter(Context context, ArrayList<OrderItem> items) {
            super(context, R.layout.my_order_adptr, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public void clear() {
            // Empties the constructor's list, which is the activity's orders list, not a copy.
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and nothing here looks rows up by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused, so no old row's
            // text or image carries over.
            View v = mInflater.inflate(R.layout.my_order_adptr, parent, false);

            // Indexes the outer orders list, which is the same object as items.
            final OrderItem order = orders.get(position);

            nameText = (TextView) v.findViewById(R.id.txt_name);
            dateText = (TextView) v.findViewById(R.id.txt_date);
            statusText = (TextView) v.findViewById(R.id.txt_status);
            quantityText = (TextView) v.findViewById(R.id.txt_quentity);
            productImage = (ImageView) v.findViewById(R.id.img_product);

            nameText.setText(order.name);
            // The raw UpdateDate string is passed through DateFormatter before display, while
            // status and quantity are shown as received.
            dateText.setText(DateFormatter.format(order.updateDate));
            statusText.setText(order.status);
            quantityText.setText(order.quantity);

            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheInMemory(true);
            optionsBuilder.cacheOnDisk(true);
            // The same round logo is shown while an image loads and when it fails, so a bad photo
            // URL never leaves the image blank.
            optionsBuilder.showImageOnFail(R.drawable.logoround);
            optionsBuilder.showImageOnLoading(R.drawable.logoround);
            DisplayImageOptions options = optionsBuilder.build();

            // The configuration uses the application context and makes these options the loader's
            // defaults.
            ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
            configBuilder.defaultDisplayImageOptions(options);
            ImageLoaderConfiguration config = configBuilder.build();

            // The loader is initialised with this configuration before each display call, so
            // drawing the first row sets it up.
            ImageLoader.getInstance().init(config);
            ImageLoader.getInstance().displayImage(order.photo, productImage, options);
            return v;
        }
    }
}
