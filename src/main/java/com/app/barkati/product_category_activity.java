/*
 * Shows a fixed grid of ten vehicle categories built in code, with no network call. onCreate fills
 * the categories list, wraps it in CategoryAdapter and attaches that to the grid. Tapping any cell
 * opens manufacturer_activity and closes this screen, without passing which category was chosen.
 */
package com.app.barkati;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.CatalogItem;

public class product_category_activity extends BaseActivity {

    public Activity activity;

    public RelativeLayout progressLayout;
    public ImageView progressImage;

    public CategoryAdapter adapter;

    public GridView gridView;
    public ArrayList<CatalogItem> categories = new ArrayList<>();

    public ImageView backButton;

    @Override
    public void onBackPressed() {
        // Back opens MainActivity and finishes this screen rather than popping the stack.
        Intent intent = new Intent(product_category_activity.this.getActivity(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_category_activity);
        Log.e("product_category_activity","product_category_activity");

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

        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        gridView = (GridView) findViewById(R.id.lst_product);

        // Cleared first so the list holds exactly the ten entries built below.
        categories.clear();

        // Each item's id is its loop index as text, from "0" to "9", and its name is chosen by
        // index. So ids 1 and 8 both show "Industrial", and ids 2 and 9 both show "LCV", while
        // keeping distinct ids.
        for (int i = 0; i < 10; i++) {

            CatalogItem category = new CatalogItem();
            category.id = String.valueOf(i);

            if (i==0){
                category.name = "Farm Tractor";
            }else if (i==1){
                category.name = "Industrial";
            }else if (i==2){
                category.name = "LCV";
            }else if (i==3){
                category.name = "M&HCV";
            }else if (i==4){
                category.name = "MPV";
            }else if (i==5){
                category.name = "Off Road";
            }else if (i==6){
                category.name = "Passenger Car";
            }else if (i==7){
                category.name = "SCV";
            }else if (i==8){
                category.name = "Industrial";
            }else if (i==9){
                category.name = "LCV";
            }

            categories.add(category);
        }

        // The adapter receives the categories list object itself, so its items field and
        // categories refer to the same list.
        adapter = new CategoryAdapter(product_category_activity.this.getActivity(), categories);
        gridView.setAdapter(adapter);

    }



    /**
     * Inflates one product_adptr cell per category and wires each cell to the manufacturer screen.
     */
    public class CategoryAdapter extends ArrayAdapter<CatalogItem> {
        public Context context;
        public ArrayList<CatalogItem> items = new ArrayList<CatalogItem>();
        public TextView titleText;

        public CategoryAdapter(Context context, ArrayList<CatalogItem> items) {
            super(context, R.layout.product_adptr, items);
            this.context = context;
            this.items = items;
        }
        @Override
        public void clear() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public CatalogItem getItem(int i) {
            return items.get(i);
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every call and convertView is never reused, so each
            // visible cell is built from scratch.
            View rowView = inflater.inflate(R.layout.product_adptr, parent, false);

            // Reads categories rather than items; both name the same list, so the position lines
            // up with getCount.
            final CatalogItem category = categories.get(position);

            // titleText is a field overwritten on each call, so after binding it refers to the
            // most recently built cell.
            titleText = (TextView) rowView.findViewById(R.id.txt_name);
            titleText.setText(category.name);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler ignores position, so every cell leads to the same screen with no
                    // extras.
                    Intent intent = new Intent(product_category_activity.this.getActivity(), manufacturer_activity.class);
                    startActivity(intent);
                    finish();
                }
            });

            return rowView;
        }

    }

    public Activity getActivity() {return this;}

}
