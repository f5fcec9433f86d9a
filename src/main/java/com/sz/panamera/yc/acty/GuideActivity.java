/*
 * Shows the first guide text; the first button press swaps in the second text and the start label,
 * and the next press opens the login screen.
 */
package com.sz.panamera.yc.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sz.panamera.yc.R;

/**
 * The first-start guide that SplashActivity opens once: two pages, then the login screen.
 */
public class GuideActivity extends Activity {
    /**
     * False while the first page shows; the first press sets it and nothing clears it.
     */
    private boolean lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_guide);
        final TextView text = (TextView) findViewById(R.id.live_guide_text);
        final Button next = (Button) findViewById(R.id.live_guide_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!lastPage) {
                    lastPage = true;
                    text.setText(R.string.live_guide_text_2);
                    next.setText(R.string.live_guide_start);
                } else {
                    startActivity(new Intent(GuideActivity.this, UserLoginActivity.class));
                    // Finishing takes the guide off the back stack, so Back from login does not
                    // return here.
                    finish();
                }
            }
        });
    }
}
