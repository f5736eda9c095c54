/*
 * Shows one product's details, photo and attribute list, and lets the user pick a quantity and,
 * when the product allows it, a left or right side before buying. On create it wires up the
 * counter, side buttons and full-screen photo overlay, then a background task fetches the product
 * by the ids held in `Globals` and fills the views from the first element of the response's
 * `Model` array. The product id, counter text and chosen side are kept in fields and, on buy,
 * copied into static fields of `place_order_activity` before that screen starts. The static height
 * helper expands the attribute list to show all its rows.
 */
package com.app.barkati;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import unnamed.Globals;
import unnamed.OrderDetail;
import unnamed.Toaster;

public class order_activity extends BaseActivity {
    public Activity activity;
    public RelativeLayout progressLayout, fullImageLayout;
    public ImageView progressImage, backImage, fullImage, mainImage, noClickImage, closeImage;
    public ArrayList<OrderDetail> details = new ArrayList<>();
    public ListView detailList;
    public DetailAdapter detailAdapter;
    public LinearLayout minusLayout, plusLayout;
    public EditText countEdit;
    public TextView nameView;
    /**
     * Counter value changed only by the plus and minus buttons; it never goes below 0.
     */
    public int quantity = 0;
    public Button leftButton, rightButton, buyButton;
    /**
     * `productId` and `selectedSide` stay empty until the load task or a side tap sets them, and
     * that is the value passed on at buy time.
     */
    public String quantityText = "", productId = "", selectedSide = "";
    public LinearLayout sideSelector;

    // Sizes the list to the full height of its rows so it can sit inside a scrolling parent
    public static void setListViewHeight(ListView listView) {
        DetailAdapter listAdapter = (DetailAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Uses the list's current width with an unspecified mode so each row can measure its
        // natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed in as `convertView`, but `DetailAdapter.getView` inflates
            // a new row on every call anyway.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights are summed and one divider is added between each pair of rows; for example,
        // 3 rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Back always opens the product menu screen and closes this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getHostActivity(), menu_product_activity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity);
        Log.e("order_activity", "order_activity");
        activity=this;
        AppController.setFullScreen(activity);
        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        progressLayout.setVisibility(View.GONE);
        progressImage = (ImageView) findViewById(R.id.img_progress);
        progressImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        sideSelector = (LinearLayout) findViewById(R.id.lin_show_lhrh);

        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        detailList = (ListView) findViewById(R.id.list_alldata);

        countEdit = (EditText) findViewById(R.id.edt_count);
        // Disabled so the count can only be changed through the plus and minus buttons.
        countEdit.setEnabled(false);
        nameView = (TextView) findViewById(R.id.txt_name);
        plusLayout = (LinearLayout) findViewById(R.id.btnplus);
        minusLayout = (LinearLayout) findViewById(R.id.btnminus);

        plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quantity++;
                countEdit.setText(String.valueOf(quantity));
            }
        });

        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus does nothing at 0, so the count stays non-negative.
                if (quantity > 0) {
                    quantity--;
                    countEdit.setText(String.valueOf(quantity));
                }
            }
        });

        buyButton = (Button) findViewById(R.id.btn_buy);
        leftButton = (Button) findViewById(R.id.btn_ls);
        rightButton = (Button) findViewById(R.id.btn_rs);
        // The starting colours show left as chosen, matching the "LH" default the load task sets
        // for products with sides.
        leftButton.setBackgroundColor(Color.parseColor("#003366"));
        rightButton.setBackgroundColor(Color.parseColor("#D3D3D3"));
        leftButton.setTextColor(Color.parseColor("#ffffff"));
        rightButton.setTextColor(Color.parseColor("#3E3C3C"));
        fullImage = (ImageView) findViewById(R.id.img_fullimage);
        mainImage = (ImageView) findViewById(R.id.img_mainimg);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the side and swaps the two buttons' colours so the chosen one is dark
                // with white text.
                selectedSide = "LH";
                leftButton.setBackgroundColor(Color.parseColor("#003366"));
                rightButton.setBackgroundColor(Color.parseColor("#D3D3D3"));
                leftButton.setTextColor(Color.parseColor("#ffffff"));
                rightButton.setTextColor(Color.parseColor("#3E3C3C"));
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSide = "RH";
                leftButton.setBackgroundColor(Color.parseColor("#D3D3D3"));
                rightButton.setBackgroundColor(Color.parseColor("#003366"));
                leftButton.setTextColor(Color.parseColor("#3E3C3C"));
                rightButton.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // This listener reads `fullImageLayout` when tapped, after it is assigned just below, so
        // the order of these steps works.
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullImageLayout.setVisibility(View.VISIBLE);
            }
        });

        fullImageLayout = (RelativeLayout) findViewById(R.id.show_fullimg);
        fullImageLayout.setVisibility(View.GONE);
        noClickImage = (ImageView) findViewById(R.id.img_no_click);
        closeImage = (ImageView) findViewById(R.id.img_close_back);
        // The empty handler makes the overlay image clickable, so taps on the full-screen photo
        // are consumed instead of reaching views beneath it.
        noClickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullImageLayout.setVisibility(View.GONE);
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quantityText = countEdit.getText().toString();
                // Rejects a count of "0" or an empty text with a message; since the box is only
                // filled by the counter, any other value is a positive number.
                if (!quantityText.equals("0") && !quantityText.equals("null") && !quantityText.equals(null) && !quantityText.equals("")) {
                    // Values go to the next screen through its static fields, so they are set
                    // before `startActivity`; the side may be empty when the product has no sides.
                    place_order_activity.productId = productId;
                    place_order_activity.quantity = quantityText;
                    place_order_activity.side = selectedSide;
                    Intent intent = new Intent(getHostActivity(), place_order_activity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toaster.show(getHostActivity(), "Add minimum 1 quantity.");
                }
            }
        });

        if (AppController.isNetworkAvailable(getHostActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            new LoadDetailsTask().execute();
        } else {
            Toaster.show(getHostActivity(), "Check your internet connection!");
        }
    }

    /**
     * Fetches one product's details in the background and fills the photo, name, side selector and
     * attribute list on the main thread.
     */
    public class LoadDetailsTask extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(Void... params) {
            String string = null;
            try {
                // The request is built from the base URL and detail path in `Globals` plus the
                // product and segment ids also read from `Globals`.
                String str = Globals.baseUrl + Globals.productDetailsPath + "&productId=" + Globals.productId + "&productsegmentId=" + Globals.segmentId;
                Log.e("AllProductdetails", "" + str);
                URL url = new URL(str);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder total = new StringBuilder();
                    String line;
                    while ((line = r.readLine()) != null) {
                        total.append(line).append('\n');
                    }
                    r.close();
                    string = total.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }
            return string;
        }

        @Override
        public void onPostExecute(String string) {
            if (string != null) {
                try {
                    JSONObject rootObject = new JSONObject(string);
                    Log.e("AllProductdetails", "" + rootObject);
                    // Only a `success` value that reads as `true` fills the screen; otherwise the
                    // views keep their empty state.
                    if (rootObject.getString("success").equals("true")) {
                        JSONArray modelArray = rootObject.getJSONArray("Model");
                        // Photos are cached in memory and on disk and show the round logo while
                        // loading or when loading fails.
                        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageOnLoading(R.drawable.logoround)
                                .showImageOnFail(R.drawable.logoround)
                                .build();
                        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                                .defaultDisplayImageOptions(imageOptions)
                                .build();
                        // The shared image loader is set up with these options before the first
                        // `displayImage` call uses it.
                        ImageLoader.getInstance().init(config);
                        ImageLoader.getInstance().displayImage(modelArray.getJSONObject(0).getString("Photo"), mainImage, imageOptions);
                        ImageLoader.getInstance().displayImage(modelArray.getJSONObject(0).getString("Photo"), fullImage, imageOptions);

                        // Only the first element of `Model` is used; its first `productdesc`
                        // entry's value becomes the shown product name.
                        JSONArray detailsArray = modelArray.getJSONObject(0).getJSONArray("productdesc");
                        nameView.setText(detailsArray.getJSONObject(0).getString("ProductValue"));
                        productId = modelArray.getJSONObject(0).getString("ProductId");

                        // Only the text `Yes` shows the side buttons and sets "LH" as the default;
                        // otherwise they are hidden and the side is left as it was.
                        if(modelArray.getJSONObject(0).getString("Lsrs").equals("Yes")) {
                            sideSelector.setVisibility(View.VISIBLE);
                            selectedSide = "LH";
                        } else {
                            sideSelector.setVisibility(View.GONE);
                        }

                        // Each `productdesc` entry becomes one attribute row, and the list is
                        // cleared first so a repeated load does not duplicate rows.
                        details.clear();
                        for (int i = 0; i < detailsArray.length(); i++) {
                            OrderDetail obj = new OrderDetail();
                            obj.text = detailsArray.getJSONObject(i).getString("ProductText");
                            obj.value = detailsArray.getJSONObject(i).getString("ProductValue");
                            details.add(obj);
                        }
                        // The height is set only after the adapter is attached, since the helper
                        // returns early when the list has no adapter.
                        if(details.size() > 0) {
                            detailAdapter = new DetailAdapter(getHostActivity(), details);
                            detailList.setAdapter(detailAdapter);
                            setListViewHeight(detailList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The overlay is hidden whether or not the response was valid, because JSON errors are
            // caught above.
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders each product attribute as a label and a value in one row.
     */
    public class DetailAdapter extends ArrayAdapter {
        public Context context;
        public TextView nameView, valueView;
        public ArrayList<OrderDetail> items = new ArrayList<>();

        public DetailAdapter(Context context, ArrayList<OrderDetail> items) {
            super(context, R.layout.alldata_adptr, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.alldata_adptr, parent,
                    false);
            // Reads from the activity's `details`, which is the same list passed in as `items`.
            final OrderDetail item = details.get(position);
            nameView = (TextView) rowView.findViewById(R.id.txt_name);
            valueView = (TextView) rowView.findViewById(R.id.txt_name1);

            nameView.setText(item.text);
            // A detail with text "Size" and value "10" shows "Size" and " : 10" side by side.
            valueView.setText(" : " + item.value);
            return rowView;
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
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public void clear() {
            items.clear();
        }
    }

    public Activity getHostActivity() {
        return this;
    }
}
