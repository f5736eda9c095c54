/*
 * Shows the products offered for a new order, lets the user set a quantity and a left or right
 * side for each, and gathers those choices into one JSON order that is passed on to the next
 * screen. On create, a background task downloads the product list and fills a list view through
 * the inner adapter. Each row's text watcher and side toggles write into two shared structures:
 * the `products` list, which drives what rows show, and the `orderItems` JSON array, which holds
 * one entry per product with a non-empty quantity. Submitting wraps `orderItems` as `{"order":
 * [...]}`, stores it in a static field of `quentity_place_order_activity` and then starts that
 * screen.
 */
package com.app.barkati;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.barkati.generalclass.AppController;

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
import unnamed.ProductItem;
import unnamed.Toaster;

public class new_order_activity extends BaseActivity {

    public Activity activity;
    public RelativeLayout progressLayout;
    public ImageView imgProgress, backImage;
    public ListView orderList;
    public TextView submitOrderButton;

    /**
     * Filled by the load task and handed to the adapter by reference, so the adapter's `items` and
     * this list are the same object and row edits here show in the adapter.
     */
    public ArrayList<ProductItem> products = new ArrayList<>();
    public ProductAdapter orderAdapter;
    /**
     * Holds the text of whichever quantity box changed last; it is shared by every row's watcher.
     */
    public String quantityText;

    /**
     * Entries have the form `{"ProductdetId": id, "Quantity": text, "Lsrs": "LH" or "RH"}`; the
     * quantity watcher adds and removes them and `updateOrderSide` rewrites their side.
     */
    public JSONArray orderItems;
    public JSONObject orderJson;

    /**
     * Back always returns to the main screen and closes this one, rather than popping whatever was
     * on the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getHostActivity(), MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_order_activity);
        Log.e("new_order_activity", "new_order_activity");
        // Created before the submit listener is registered, because that listener reads its length
        // on each tap.
        orderItems = new JSONArray();
        activity = this;
        AppController.setFullScreen(activity);
        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        progressLayout.setVisibility(View.GONE);
        imgProgress = (ImageView) findViewById(R.id.img_progress);
        // An empty handler still makes the progress image clickable, so taps on the overlay are
        // consumed and do not reach the list below it.
        imgProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        orderList = (ListView) findViewById(R.id.lst_new_order);
        submitOrderButton = (TextView) findViewById(R.id.btn_submit_order);
        submitOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with no entries does nothing and shows no message; at least one product
                // must have a non-empty quantity.
                if(orderItems.length()>0) {
                    orderJson = new JSONObject();
                    try {
                        orderJson.put("order", orderItems);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The order is handed over through a static field, so it must be set before
                    // the next screen starts and reads it.
                    quentity_place_order_activity.orderJson = orderJson;
                    Log.e("jarray", orderJson.toString());
                    Intent intent = new Intent(getHostActivity(), quentity_place_order_activity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // The progress overlay stays visible until the task's `onPostExecute` hides it; with no
        // network the task never runs and the list stays empty.
        if (AppController.isNetworkAvailable(getHostActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            new LoadProductsTask().execute();
        } else {
            Toaster.show(getHostActivity(), "Check your internet connection!");
        }
    }

    /**
     * Downloads the product list as raw text off the main thread, then parses it and builds the
     * adapter on the main thread.
     */
    public class LoadProductsTask extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(Void... params) {
            String string = null;
            try {
                String str = Globals.companyProductsUrl;
                Log.e("ShowallproductwithCompanyname", "" + str);
                URL url = new URL(str);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // Reads the whole response body line by line, putting back a newline after
                    // each line, so the text handed to the JSON parser keeps its lines.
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
            // With a null body, or a body that fails to parse, no rows are built, but the overlay
            // is still hidden below because the JSON error is caught here.
            if (string != null) {
                try {
                    JSONObject rootObject = new JSONObject(string);
                    Log.e("ShowallproductwithCompanyname", "" + rootObject);
                    // Only a `success` value that reads as the text `true` is accepted; any other
                    // value leaves the list as it was.
                    if (rootObject.getString("success").equals("true")) {
                        JSONArray modelArray = rootObject.getJSONArray("Model");
                        products.clear();
                        for (int i = 0; i < modelArray.length(); i++) {
                            ProductItem obj = new ProductItem();
                            obj.productId = modelArray.getJSONObject(i).getString("Id");
                            obj.name = modelArray.getJSONObject(i).getString("Productname");
                            // Every product starts unselected with quantity "0" and side "RH", so
                            // a quantity typed before any side is chosen is sent as "RH".
                            obj.selected = "0";
                            obj.quantity = "0";
                            obj.side = "RH";
                            products.add(obj);
                        }
                        // An empty `Model` array leaves the list view without an adapter.
                        if (products.size() > 0) {
                            orderAdapter = new ProductAdapter(getHostActivity(), products);
                            orderList.setAdapter(orderAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            progressLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Builds one row per product with a name, a quantity box and left and right toggles, and
     * writes each change back into `products` and the activity's `orderItems`.
     */
    public class ProductAdapter extends ArrayAdapter {

        /**
         * These view fields are overwritten on each `getView` call, so they only point at the row
         * built last; the listeners use the captured `item` and `position` instead.
         */
        public LinearLayout leftCheck, rightCheck;
        public EditText quantityEdit;
        public TextView nameView;
        public ImageView leftImage, rightImage;
        public Context context;
        public ArrayList<ProductItem> items = new ArrayList<>();

        public ProductAdapter(Context context, ArrayList<ProductItem> items) {
            super(context, R.layout.new_order_adptr, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and `convertView` is not reused, so each
            // `notifyDataSetChanged` rebuilds every row, with new listeners, from the values in
            // `products`.
            View rowView = inflater.inflate(R.layout.new_order_adptr, parent,
                    false);
            // Reads from the activity's `products`, which is the same list held in `items`.
            final ProductItem item = products.get(position);
            nameView = (TextView) rowView.findViewById(R.id.txt_name);
            leftImage = (ImageView) rowView.findViewById(R.id.img_ls);
            rightImage = (ImageView) rowView.findViewById(R.id.img_rs);
            leftCheck = (LinearLayout) rowView.findViewById(R.id.chk_ls);
            rightCheck = (LinearLayout) rowView.findViewById(R.id.chk_rs);
            quantityEdit = (EditText) rowView.findViewById(R.id.edt_quentity);

            nameView.setText(item.name);
            // The text is set before the watcher is added below, so filling in the stored quantity
            // does not fire `onTextChanged` or create an order entry.
            quantityEdit.setText(item.quantity);

            // The left icon is lit only for a selected "LH" row and the right only for a selected
            // "RH" row; an unselected row shows both unlit.
            if (item.selected.equals("1")) {
                if (item.side.equals("LH")) {
                    leftImage.setBackgroundResource(R.drawable.select_msg);
                    rightImage.setBackgroundResource(R.drawable.unselect_msg);
                } else if (item.side.equals("RH")) {
                    leftImage.setBackgroundResource(R.drawable.unselect_msg);
                    rightImage.setBackgroundResource(R.drawable.select_msg);
                }
            } else {
                leftImage.setBackgroundResource(R.drawable.unselect_msg);
                rightImage.setBackgroundResource(R.drawable.unselect_msg);
            }

            // Tapping left on a row already selected as "LH" clears the selection; any other state
            // becomes selected "LH". For example, selected "1" with side "RH" becomes "1"/"LH",
            // and a second tap gives "0"/"LH". The side stays "LH" even when cleared.
            leftCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.selected.equals("1")) {
                        if (item.side.equals("LH")) {
                            products.get(position).selected = "0";
                            products.get(position).side = "LH";
                        } else {
                            products.get(position).selected = "1";
                            products.get(position).side = "LH";
                        }
                    } else {
                        products.get(position).selected = "1";
                        products.get(position).side = "LH";
                    }
                    // Any order entry for this product is updated first, then all rows are redrawn
                    // so the icons show the new state.
                    updateOrderSide(position);
                    orderAdapter.notifyDataSetChanged();
                }
            });

            // Mirror of the left toggle: tapping right on a selected "RH" row clears it, any other
            // state becomes selected "RH".
            rightCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.selected.equals("1")) {
                        if (item.side.equals("RH")) {
                            products.get(position).selected = "0";
                            products.get(position).side = "RH";
                        } else {
                            products.get(position).selected = "1";
                            products.get(position).side = "RH";
                        }
                    } else {
                        products.get(position).selected = "1";
                        products.get(position).side = "RH";
                    }
                    updateOrderSide(position);
                    orderAdapter.notifyDataSetChanged();
                }
            });

            quantityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Fires on a hardware Enter key, whose event is non-null, or on the keyboard's
                    // Done action, whose event may be null; either one redraws the list so the
                    // typed quantity is shown from `products`.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                    // Returning false leaves the editor's own handling of the action in place.
                    return false;
                }
            });

            quantityEdit.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on each keystroke. Typing "12" fires twice: after "1" the product gets
                    // a `Quantity` "1" entry, and after "12" that entry is removed and a new one
                    // with "12" is appended. The quantity is kept as text and is not checked to be
                    // a number.
                    quantityText = s.toString();
                    // A non-empty text, including "0", is recorded as the quantity and gets an
                    // order entry; only an empty text goes to the else branch.
                    if (!quantityText.equals("") && !quantityText.equals("null") && !quantityText.equals(null)) {
                        products.get(position).quantity = quantityText;

                        // Drop any earlier entry for this product before adding the new quantity
                        if (orderItems.length() > 0) {
                            for (int check = 0; check < orderItems.length(); check++) {
                                try {
                                    if (products.get(position).productId.equals(orderItems.getJSONObject(check).getString("ProductdetId"))) {
                                        orderItems.remove(check);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The new entry takes the row's side at this moment; later side taps reach
                        // it through `updateOrderSide`.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("ProductdetId", products.get(position).productId);
                            jsonObject.put("Quantity", products.get(position).quantity);
                            jsonObject.put("Lsrs", products.get(position).side);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        orderItems.put(jsonObject);
                    } else {
                        // Clearing the box resets the stored quantity to "0" and removes the
                        // product's entry, so the product is left out of the submitted order.
                        products.get(position).quantity = "0";
                        for (int check = 0; check < orderItems.length(); check++) {
                            try {
                                if (products.get(position).productId.equals(orderItems.getJSONObject(check).getString("ProductdetId"))) {
                                    orderItems.remove(check);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            return rowView;
        }

        // Keeps the side of the row's entry in the order in step with the side chosen on the row
        public void updateOrderSide(int position) {
            for (int check = 0; check < orderItems.length(); check++) {
                try {
                    if (products.get(position).productId.equals(orderItems.getJSONObject(check).getString("ProductdetId"))) {
                        orderItems.getJSONObject(check).put("Lsrs", products.get(position).side);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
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
