/*
 * Shows a splash layout and starts Bugsnag error reporting, then, after the screen has been
 * visible for three seconds, opens DefaultLoginActivity and closes itself.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.bugsnag.android.Bugsnag;
import com.seldavio.parents.R;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds: 3000 is three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;

    private final Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bugsnag.start(this);
        setContentView(R.layout.activity_splash_screen);
    }

    /**
     * onStart runs every time the screen becomes visible, so each visit posts the delayed launch
     * again; onStop cancels it.
     */
    protected void onStart() {
        super.onStart();
        executeSplash();
    }

    protected void onStop() {
        super.onStop();
        // Removing all pending messages cancels the launch if the screen is left before the delay
        // ends.
        handler.removeCallbacksAndMessages(null);
    }

    private void executeSplash() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent homeIntent = new Intent(SplashScreenActivity.this, DefaultLoginActivity.class);
                startActivity(homeIntent);
                // Because this screen is finished, Back from the login screen does not return
                // here.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
