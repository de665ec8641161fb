/*
 * The delay screen before an interstitial: shows the "mortgage" text for "diagrams" ms, then returns
 * RESULT_OK, on which InterstitialAds.onActivityResult shows the ad. Back before that returns RESULT_CANCELED.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class borrower extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable done = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(getIntent().getStringExtra("mortgage"));
        setContentView(message);
        handler.postDelayed(done, getIntent().getLongExtra("diagrams", 0));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(done);
        super.onDestroy();
    }
}
