/*
 * Shows the products of the current segment in a grid, loaded as JSON from a server. onCreate sets
 * up the header and, when a network is available, shows the progress overlay and starts
 * ProductLoadTask. Its doInBackground downloads the body on a worker thread, and onPostExecute
 * parses it on the UI thread into the products list and binds a ProductAdapter to the grid. The
 * model and segment ids are read from Globals, so they must be set before this screen opens. A tap
 * on a tile writes the product id back to Globals and moves on to order_activity.
 */
package com.app.barkati;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import unnamed.CatalogItem;
import unnamed.Globals;
import unnamed.Toaster;

@SuppressWarnings({"unchecked", "rawtypes"})
public class menu_product_activity extends BaseActivity {
    public Activity activity;
    public RelativeLayout progressLayout;
    public ImageView progressImage;
    public TextView titleText;
    // Filled by ProductLoadTask.onPostExecute and handed to ProductAdapter by reference, so the
    // adapter's items and this list are one object that getView reads by position.
    public ArrayList<CatalogItem> products = new ArrayList<CatalogItem>();
    public ProductAdapter adapter;
    public ImageView backButton;
    public GridView productGrid;

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the segment grid and finishes this screen, so it does not stay on
        // the back stack beneath it.
        Intent i = new Intent(getActivity(), menu_segment_activity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_category_activity);
        Log.e("menu_product_activity", "menu_product_activity");

        activity = menu_product_activity.this;
        AppController.setFullScreen(activity);

        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        progressLayout.setVisibility(View.GONE);
        progressImage = (ImageView) findViewById(R.id.img_progress);
        // Setting a listener makes the progress image clickable, so while the overlay is shown it
        // takes taps that would otherwise reach the grid underneath.
        progressImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("Products");
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        productGrid = (GridView) findViewById(R.id.lst_product);
        // Without a network no task starts, so the grid stays empty and the overlay stays hidden
        // after the toast.
        if (AppController.isNetworkAvailable(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            new ProductLoadTask().execute();
        } else {
            Toaster.show(getActivity(), "Check your internet connection!");
        }
    }

    public class ProductLoadTask extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String result) {
            // A null result means doInBackground caught an exception. That case and a JSON error
            // both fall through to hiding the overlay and leave the grid as it was.
            if (result != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    Log.e("AllProductSegmentwise", "" + jsonResponse);

                    // getString also turns a JSON boolean true into the string "true", so either
                    // form passes. Any other value skips the list update entirely.
                    if (jsonResponse.getString("success").equals("true")) {
                        // Clearing first stops a repeated load from appending duplicates to the
                        // list the adapter shares.
                        products.clear();

                        JSONArray jArr = jsonResponse.getJSONArray("Model");

                        // A missing Id, Productname or Photo key throws JSONException and ends the
                        // loop. Items added before it stay in the list, but no adapter is bound.
                        for (int i = 0; i < jArr.length(); i++) {
                            CatalogItem product = new CatalogItem();
                            product.id = jArr.getJSONObject(i).getString("Id");
                            product.name = jArr.getJSONObject(i).getString("Productname");
                            product.photo = jArr.getJSONObject(i).getString("Photo");

                            products.add(product);
                        }
                        // An empty Model array sets no adapter, so the grid keeps whatever it had
                        // before, which is none on a first load.
                        if (products.size() > 0) {
                            adapter = new ProductAdapter(getActivity(), products);
                            productGrid.setAdapter(adapter);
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
                // For example, modelId 12 and segmentId 4 give productsUrl followed by
                // 12&segmentId=4, so productsUrl must end just where the model id value begins.
                String link = Globals.productsUrl + Globals.modelId + "&segmentId=" + Globals.segmentId;
                Log.e("AllProductSegmentwise", "" + link);
                URL url = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    // getInputStream throws on connection failures and HTTP error statuses. The
                    // outer catch turns any of these into a null result.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                        // Lines are joined back together with newlines, which the JSON parser
                        // treats as whitespace.
                        response.append("\n");
                    }
                    reader.close();
                    return response.toString();
                } finally {
                    // disconnect runs once the return string is built, and also when reading
                    // throws.
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }
        }
    }

    // Builds grid tiles from CatalogItem entries. getCount and getItem read the shared list, so
    // its contents at draw time decide what appears.
    public class ProductAdapter extends ArrayAdapter {
        public ArrayList<CatalogItem> items = new ArrayList<CatalogItem>();
        public Context context;
        public TextView nameText;
        public ImageView productImage;

        public ProductAdapter(Context context, ArrayList<CatalogItem> items) {
            super(context, R.layout.product_adptr, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public void clear() {
            // This empties the list passed to the constructor, which is the activity's products
            // list itself.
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
            // Every tile reports id 0, and no code here looks up items by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new tile is inflated on every call and convertView is not reused, so no state from
            // an earlier tile carries over.
            View v = mInflater.inflate(R.layout.product_adptr, parent, false);

            // This indexes the outer products list, which is the same object as items.
            final CatalogItem product = products.get(position);

            nameText = (TextView) v.findViewById(R.id.txt_name);
            productImage = (ImageView) v.findViewById(R.id.img_product);

            nameText.setText(product.name);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logoround)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .cacheOnDisk(true)
                    .build();
            // The loader is initialised with a default configuration right before each display
            // call, so drawing the first tile sets it up.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
            ImageLoader.getInstance().displayImage(product.photo, productImage, options);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen id is left in Globals for the next screen. Finishing here removes
                    // this grid from the back stack.
                    Globals.productId = product.id;

                    Intent i = new Intent(getActivity(), order_activity.class);
                    startActivity(i);
                    finish();
                }
            });
            return v;
        }
    }
}
