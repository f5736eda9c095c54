/*
 * Model list screen that reuses the product category layout under the title Manufacturers.
 * onCreate starts ModelLoadTask only when a network is available, showing the overlay meanwhile.
 * The task reads the models URL line by line off the main thread and returns the body, or null on
 * any error. On the main thread the body is parsed into CatalogItem entries in the models list,
 * which ModelAdapter draws as grid cells. Tapping a cell stores the model's id in Globals.modelId
 * and then opens the segment screen, finishing this one.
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

/**
 * Lists the models from the server; a tap hands the model id on to the segment screen.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class manufacturer_activity extends BaseActivity {
    public Activity activity;
    public RelativeLayout progressLayout;
    public ImageView progressImage;
    public TextView titleText;
    // The adapter is built on this same list, and getView reads its entries by position.
    public ArrayList<CatalogItem> models = new ArrayList<CatalogItem>();
    public ModelAdapter adapter;
    public ImageView backButton;
    public GridView modelGrid;

    public Activity getActivity() {
        return this;
    }

    // Back always leads to the category screen, whichever screen came before.
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getActivity(), product_category_activity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the product category layout is reused, the ids looked up below come from that
        // layout.
        setContentView(R.layout.product_category_activity);
        Log.e("manufacturer_activity", "manufacturer_activity");

        activity = manufacturer_activity.this;
        AppController.setFullScreen(activity);

        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        progressLayout.setVisibility(View.GONE);
        progressImage = (ImageView) findViewById(R.id.img_progress);
        progressImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("Manufacturers");
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        modelGrid = (GridView) findViewById(R.id.lst_product);
        // With no network, only a toast is shown: the overlay stays hidden and the grid gets no
        // adapter.
        if (AppController.isNetworkAvailable(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            new ModelLoadTask().execute();
        } else {
            Toaster.show(getActivity(), "Check your internet connection!");
        }
    }

    public class ModelLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        public void onPostExecute(String result) {
            // A null result means the request failed, so parsing is skipped and the overlay is
            // still hidden below.
            if (result != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    Log.e("AllModels", "" + jsonResponse);

                    if (jsonResponse.getString("success").equals("true")) {
                        // Clearing the list first keeps a repeated load from appending the same
                        // models twice.
                        models.clear();

                        JSONArray jArr = jsonResponse.getJSONArray("Model");

                        // Each entry must have Id, Modelname and Photo. A missing key throws
                        // JSONException, which skips the adapter step and leaves the entries added
                        // so far in the list but not shown.
                        for (int i = 0; i < jArr.length(); i++) {
                            CatalogItem model = new CatalogItem();
                            model.id = jArr.getJSONObject(i).getString("Id");
                            model.name = jArr.getJSONObject(i).getString("Modelname");
                            model.photo = jArr.getJSONObject(i).getString("Photo");

                            models.add(model);
                        }
                        // An empty Model array, or a success value other than true, leaves the
                        // grid without an adapter, so it shows nothing.
                        if (models.size() > 0) {
                            adapter = new ModelAdapter(getActivity(), models);
                            modelGrid.setAdapter(adapter);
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
            // A newline is appended after each line, and the JSON parser treats it as whitespace.
            StringBuilder response = new StringBuilder();
            try {
                String link = Globals.modelsUrl;
                Log.e("AllModels", "" + link);
                URL url = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The inner finally disconnects whether reading succeeds or throws. Any exception,
                // including an error status that getInputStream reports by throwing, is logged and
                // becomes a null result.
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                        response.append("\n");
                    }
                    reader.close();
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

    // Grid adapter over the catalogue items, inflating a fresh cell for every position.
    public class ModelAdapter extends ArrayAdapter {
        public ArrayList<CatalogItem> items = new ArrayList<CatalogItem>();
        public Context context;

        public ModelAdapter(Context context, ArrayList<CatalogItem> items) {
            super(context, R.layout.product_adptr, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is never reused: each call inflates product_adptr anew and sets its
            // name, image and click handler.
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = mInflater.inflate(R.layout.product_adptr, parent, false);

            final CatalogItem model = models.get(position);

            TextView nameText = (TextView) v.findViewById(R.id.txt_name);
            ImageView modelImage = (ImageView) v.findViewById(R.id.img_product);

            nameText.setText(model.name);
            // The round logo shows while the photo loads, and downloaded images are cached on
            // disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logoround)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
            ImageLoader.getInstance().displayImage(model.photo, modelImage, options);

            // The click captures this cell's model. The Intent carries no extras, so writing its
            // id to Globals.modelId before starting the segment screen is what passes the choice
            // on.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Globals.modelId = model.id;

                    Intent i = new Intent(getActivity(), menu_segment_activity.class);
                    startActivity(i);
                    finish();
                }
            });
            return v;
        }
    }
}
