/*
 * Checks that the launcher intent opens yugma, that start stores "main_open" under "pond" and
 * "config/" under "yugoslav", and that the three-item gallery drives the preview.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheGalleryWithItsSettingsAndSelectionShowsThatWallpaper() throws Exception {
        Activity main = Launch.launch();
        assertTrue(main instanceof yugma);

        SharedPreferences grape = main.getSharedPreferences("grape", Context.MODE_PRIVATE);
        assertEquals("main_open", grape.getString("pond", ""));
        assertEquals("config/", grape.getString("yugoslav", ""));

        Gallery gallery = main.findViewById(R.id.mrigankasekhar);
        assertEquals(3, gallery.getCount());
        assertEquals("wall1", Launch.preview(main));

        // The preview follows the selection only after the looper runs the posted update; position
        // 2 is wall3.
        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wall3", Launch.preview(main));
    }
}
