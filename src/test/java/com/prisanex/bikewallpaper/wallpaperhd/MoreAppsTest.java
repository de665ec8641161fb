/*
 * Covers sixteen, the exit screen that back on the main screen opens: its fixed texts, the share
 * menu item and the close button. It also checks how each app icon opens a store listing: through
 * a store app when one resolves the market link, otherwise through the web page.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * Web store link prefix; each icon appends its app's package id.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /** Back on the main screen, as a user leaves the app; returns the exit screen it opens. */
    private static Activity backToMoreApps() throws Exception {
        Activity main = Launch.launch();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Back both finishes main and starts sixteen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(sixteen.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(sixteen.class, next).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent tap(Activity screen, int icon) {
        screen.findViewById(icon).performClick();
        // Returns the intent the click started, or null if it started none.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void backOnTheMainScreenOpensMoreAppsWhichSharesAndExits() throws Exception {
        Activity screen = backToMoreApps();
        assertEquals("More apps", text(screen, R.id.knights));
        assertEquals("Try our other wallpaper apps", text(screen, R.id.indoors));
        // Seven rows, each "<name> Wallpapers", in this order.
        int[] rows = {R.id.waves, R.id.kalap, R.id.infocus, R.id.polished, R.id.therapies, R.id.bucks, R.id.galloway};
        String[] names = {"Car", "Train", "Plane", "Truck", "Boat", "Tractor", "Rocket"};
        for (int i = 0; i < rows.length; i++)
            assertEquals(names[i] + " Wallpapers", text(screen, rows[i]));
        // Eight buttons, all captioned "Install".
        int[] captions = {R.id.faraz, R.id.lighting, R.id.investing, R.id.pgsql, R.id.nepal, R.id.shailendra, R.id.aashay, R.id.utilizes};
        for (int caption : captions)
            assertEquals("Install", text(screen, caption));

        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_share));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the store link of this app's own package.
        assertEquals(STORE + "com.prisanex.bikewallpaper.wallpaperhd", share.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.mckinney).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreAppsOpensWhenNoAdRecordIsStored() {
        // Built without a launch, so no ad record exists anywhere; the screen must still stay
        // open.
        Activity screen = Robolectric.buildActivity(sixteen.class).setup().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void iconTapOpensTheStoreAppWhenItResolvesTheLinkElseTheWebPage() throws Exception {
        Activity screen = backToMoreApps();
        // With no store app registered, the web intent carries no component and is left for the
        // system to resolve.
        assertEquals(STORE + "com.example.wallpaper.bikes", tap(screen, R.id.markup).getData().toString());
        Intent web = tap(screen, R.id.crafts);
        assertNull(web.getComponent());
        assertEquals(STORE + "com.example.wallpaper.cars", web.getData().toString());

        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Details");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        // Registers an activity that handles VIEW and DEFAULT intents with the market scheme, so
        // the market link now resolves.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(store, market);

        Intent app = tap(screen, R.id.eclectic);
        // The tap then targets that activity directly, with the market form of the same package
        // id.
        assertEquals(store, app.getComponent());
        assertEquals("market://details?id=com.example.wallpaper.rockets", app.getData().toString());
        assertEquals("market://details?id=com.example.wallpaper.boats", tap(screen, R.id.lettuce).getData().toString());
    }
}
