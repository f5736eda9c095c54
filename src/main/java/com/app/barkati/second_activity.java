/*
 * An intro screen reached from the splash. It jumps straight to MainActivity when the "openapp"
 * preference holds a value. Otherwise its go button opens login_activity, and the back key does
 * nothing.
 */
package com.app.barkati;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.barkati.generalclass.AppController;

public class second_activity extends Activity {

    public RelativeLayout goButton;
    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_screen);
        Log.e("second_activity", "second_activity");
        activity = this;
        AppController.setFullScreen(activity);

        // A stored "openapp" value sends the user straight to the main screen
        if (AppController.getPreference("openapp").equals("null")
                || AppController.getPreference("openapp").equals(null)
                || AppController.getPreference("openapp").equals("")) {

        } else {
            // finish only marks the activity for closing, so onCreate still continues and wires
            // the button below.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            finish();
        }

        goButton = (RelativeLayout) findViewById(R.id.btn_go);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means the back key on the login screen does not return to this
                // one.
                Intent intent = new Intent(getActivity(), login_activity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * An empty override that swallows the back key on this screen.
     */
    public void onBackPressed() {

    }
    public Activity getActivity() {
        return this;
    }
}
