/*
 * Shows a full-screen splash layout without an action bar, starts MainActivity after a fixed 2000
 * ms delay, and finishes itself so the splash is not left in the back stack.
 */
package com.fenvetia.android.picgrid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.fenvetia.android.instapictureframe.MainActivity;
import com.fenvetia.android.instapictureframe.R;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashcreen);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The delayed runnable runs on the thread that created the Handler, here the UI thread,
        // after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the main activity
                Intent i = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, 2000);
    }

    /**
     * Left empty so the back button cannot dismiss the splash before the delay ends.
     */
    @Override
    public void onBackPressed() {
    }
}
