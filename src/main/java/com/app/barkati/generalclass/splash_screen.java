/*
 * A splash activity that leaves for second_activity on its own after 8 seconds, or when the go
 * button is tapped. A Timer thread posts a Runnable to a Handler made on the UI thread, so the
 * navigation runs on the main thread. The button routes to MainActivity when an "openapp"
 * preference is stored and to second_activity otherwise. The timer is cancelled on every exit
 * path.
 */
package com.app.barkati.generalclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.app.barkati.MainActivity;
import com.app.barkati.R;
import com.app.barkati.second_activity;

import java.util.Timer;
import java.util.TimerTask;

public class splash_screen extends Activity {
    /**
     * Shared by the posted runnable, the button handler and onDestroy, each of which cancels it so
     * no further ticks are scheduled.
     */
    public Timer timer;
    public RelativeLayout goButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spleshscreen);

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {
                timer.cancel();
                Intent i = new Intent(splash_screen.this, second_activity.class);
                startActivity(i);
                finish();
            }
        };

        // Move on automatically after 8 seconds
        timer = new Timer();
        // The first tick fires after 8000 ms. Later ticks would repeat every 8000 ms, but the
        // runnable cancels the timer on its first run.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        }, 8000, 8000);

        goButton = (RelativeLayout) findViewById(R.id.btn_go);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                // An empty stored value or the literal text "null" counts as unset and leads to
                // second_activity; any other value goes straight to MainActivity.
                if (AppController.getPreference("openapp").equals("null")
                        || AppController.getPreference("openapp").equals(null)
                        || AppController.getPreference("openapp").equals("")) {
                    Intent i = new Intent(splash_screen.this, second_activity.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it cannot post the navigation runnable after the activity is gone.
        timer.cancel();
    }

    public Activity getActivity() {
        return this;
    }
}
