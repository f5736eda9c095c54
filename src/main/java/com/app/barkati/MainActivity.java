/*
 * Main menu screen. onCreate inflates the layout, goes full screen and passes each of the four
 * buttons to open. open wires a click on that button which starts the matching screen and finishes
 * the menu.
 */
package com.app.barkati;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.app.barkati.generalclass.AppController;

import unnamed.BaseActivity;

/**
 * Main menu: opens the category, new order, my orders and profile screens.
 */
public class MainActivity extends BaseActivity {
    public Activity activity;
    public Button categoryButton, newOrderButton, myOrderButton, profileButton;

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Log.e("MainActivity", "MainActivity");

        activity = MainActivity.this;
        AppController.setFullScreen(activity);

        categoryButton = (Button) findViewById(R.id.btn_product_category);
        newOrderButton = (Button) findViewById(R.id.btn_new_order);
        myOrderButton = (Button) findViewById(R.id.btn_my_order);
        profileButton = (Button) findViewById(R.id.btn_profile);

        open(categoryButton, product_category_activity.class);
        open(newOrderButton, new_order_activity.class);
        open(myOrderButton, my_order_activity.class);
        open(profileButton, profile_activity.class);
    }

    /**
     * The screen class is captured through the final parameter. Each click starts that screen and
     * then finishes the menu, so the menu is not left on the back stack and later screens must
     * start it again to return.
     */
    public void open(Button button, final Class<?> screen) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), screen);
                startActivity(i);
                finish();
            }
        });
    }
}
