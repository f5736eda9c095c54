/*
 * Shows the segments of the current model in a grid, loaded as JSON from a server. onCreate sets
 * up the header and, when a network is available, shows the progress overlay and starts
 * SegmentLoadTask. Its doInBackground fetches the body on a worker thread, and onPostExecute
 * parses it on the UI thread into the segments list and binds a SegmentAdapter to the grid. The
 * model id comes from Globals. A tap on a tile stores the segment id and an origin marker in
 * Globals, then opens menu_product_activity, which builds its own request from that segment id.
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
public class menu_segment_activity extends BaseActivity {
    public Activity activity;
    public RelativeLayout progressLayout;
    public ImageView progressImage;
    public TextView titleText;
    // Filled by SegmentLoadTask.onPostExecute and passed by reference to SegmentAdapter, so both
    // read and clear one list.
    public ArrayList<CatalogItem> segments = new ArrayList<CatalogItem>();
    public SegmentAdapter adapter;
    public ImageView backButton;
    public GridView segmentGrid;

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to manufacturer_activity and finishes this screen, so it does not stay
        // on the stack.
        Intent i = new Intent(getActivity(), manufacturer_activity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_category_activity);
        Log.e("menu_segment_activity", "menu_segment_activity");

        activity = menu_segment_activity.this;
        AppController.setFullScreen(activity);

        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        progressLayout.setVisibility(View.GONE);
        progressImage = (ImageView) findViewById(R.id.img_progress);
        // The empty listener makes the progress image clickable, so the visible overlay takes taps
        // instead of the grid beneath it.
        progressImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("Segments");
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        segmentGrid = (GridView) findViewById(R.id.lst_product);
        // Offline, only a toast appears. The grid stays empty and nothing retries.
        if (AppController.isNetworkAvailable(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            new SegmentLoadTask().execute();
        } else {
            Toaster.show(getActivity(), "Check your internet connection!");
        }
    }

    public class SegmentLoadTask extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String result) {
            // Null comes from any exception in doInBackground. It is handled like a JSON error:
            // the overlay is hidden and the grid is left unchanged.
            if (result != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    Log.e("AllSegmentModelwise", "" + jsonResponse);

                    // Either the string "true" or a JSON boolean true passes, since getString
                    // turns the boolean into text. Any other value leaves the list untouched.
                    if (jsonResponse.getString("success").equals("true")) {
                        // Emptied before refilling so a second load does not duplicate segments in
                        // the shared list.
                        segments.clear();

                        JSONArray jArr = jsonResponse.getJSONArray("Model");

                        // Each entry must have Id, Segmentname and Photo. A missing key throws,
                        // keeps the segments already added, and skips binding the adapter.
                        for (int i = 0; i < jArr.length(); i++) {
                            CatalogItem segment = new CatalogItem();
                            segment.id = jArr.getJSONObject(i).getString("Id");
                            segment.name = jArr.getJSONObject(i).getString("Segmentname");
                            segment.photo = jArr.getJSONObject(i).getString("Photo");

                            segments.add(segment);
                        }
                        // With zero segments no adapter is bound, so the grid keeps its previous
                        // adapter, which is none on a first load.
                        if (segments.size() > 0) {
                            adapter = new SegmentAdapter(getActivity(), segments);
                            segmentGrid.setAdapter(adapter);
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
                // The model id is appended directly, so modelId 12 gives segmentsUrl followed by
                // 12, and segmentsUrl must end where that value starts.
                String link = Globals.segmentsUrl + Globals.modelId;
                Log.e("AllSegmentModelwise", "" + link);
                URL url = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    // HTTP error statuses and network failures make getInputStream throw, which
                    // the outer catch reports as a null result.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                        response.append("\n");
                    }
                    reader.close();
                    // The finally block disconnects after this string is built, and also when
                    // reading fails.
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

    // Builds grid tiles from the shared segments list, using the same tile layout as the product
    // grid.
    public class SegmentAdapter extends ArrayAdapter {
        public ArrayList<CatalogItem> items = new ArrayList<CatalogItem>();
        public Context context;
        public TextView nameText;
        public ImageView segmentImage;

        public SegmentAdapter(Context context, ArrayList<CatalogItem> items) {
            super(context, R.layout.product_adptr, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public void clear() {
            // Empties the constructor's list, which is the activity's segments list, so both views
            // of the data become empty.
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
            // All positions report id 0, and no code here depends on it.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh tile is inflated per call, with convertView left unused, so nothing is
            // carried over from earlier tiles.
            View v = mInflater.inflate(R.layout.product_adptr, parent, false);

            // Uses the outer segments list by position, which is the same object as items.
            final CatalogItem segment = segments.get(position);

            nameText = (TextView) v.findViewById(R.id.txt_name);
            segmentImage = (ImageView) v.findViewById(R.id.img_product);

            nameText.setText(segment.name);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logoround)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .cacheOnDisk(true)
                    .build();
            // The image loader is initialised with defaults just before each display call, so the
            // first tile drawn sets it up.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
            ImageLoader.getInstance().displayImage(segment.photo, segmentImage, options);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // menu_product_activity reads segmentId when it builds its request, so it must
                    // be written before that screen starts.
                    Globals.segmentId = segment.id;
                    // Marks that the product screen was reached from this menu path, for whichever
                    // code reads openedFrom.
                    Globals.openedFrom = "menu";

                    Intent i = new Intent(getActivity(), menu_product_activity.class);
                    startActivity(i);
                    finish();
                }
            });
            return v;
        }
    }
}
