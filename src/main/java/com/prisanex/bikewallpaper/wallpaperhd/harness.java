/*
 * Shows the "page" text that yugma leaves in "grape" after setting or saving a wallpaper.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class harness extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setGravity(Gravity.CENTER);
        page.setText(getSharedPreferences("grape", Context.MODE_PRIVATE).getString("page", ""));
        setContentView(page);
    }
}
