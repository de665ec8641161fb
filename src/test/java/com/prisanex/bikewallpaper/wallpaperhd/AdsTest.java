/*
 * Runs the interstitial flow end to end. Each test publishes an ad record to the database,
 * launches the app through Launch, and then reads back two things: InterstitialAds' per-day show
 * and click counts, and the "witness" string in "grape". A record's three strings drive the
 * main_open, main_preload and exit_open slots, in that order. InterstitialAds' statics are wiped
 * before and after each test, and mid-test to act as a new process. Preferences written earlier in
 * the same test carry over between launches.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Slot keys passed to the counters. Passing "all" instead sums over every slot.
     */
    private static final String OPEN = "main_open", PRELOAD = "main_preload", EXIT = "exit_open";

    /** Each test starts as a new process would, and leaves: InterstitialAds' statics empty, no record on the server. */
    @Before
    @After
    public void newProcess() throws Exception {
        // Sets every static field by reflection: int to 0, boolean to false and any other type to
        // null.
        for (Field field : InterstitialAds.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == int.class ? 0 : field.getType() == boolean.class ? false : null);
            }
        }
        // Deleting the record means a launch finds nothing on the server unless the test publishes
        // again.
        ConfigTest.publish(null);
    }

    /**
     * Starts above the default record's version 100 and rises with every start, so each published
     * record is newer than the one before it. newProcess does not reset it.
     */
    private static long version = 200;

    /** Starts the app with a new record on the server, which it loads. */
    private static Activity start(String tiger21, String tiger22, String tiger41) throws Exception {
        ConfigTest.publish(ConfigTest.record(version++, tiger21, tiger22, tiger41));
        return Launch.launch();
    }

    /**
     * The tests see "shown" after an ad, "waiting" while the delay screen is up, and "started"
     * when a cap stops the ad.
     */
    private static String witness() {
        return ConfigTest.grape().getString("witness", "");
    }

    /**
     * Back on the main screen starts sixteen; building that screen runs the exit_open slot.
     */
    private static Activity moreApps(Activity main) {
        main.onBackPressed();
        return Robolectric.buildActivity(sixteen.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void openingAScreenLoadsAndShowsTheAdOnTheConfiguredNetwork() throws Exception {
        // The network name works in either capitalisation: both slots count a show.
        Activity main = start("5,5,0,1,1000,AdMob,ca-app-pub-1/2,0", "", "5,5,0,1,1000,admob,ca-app-pub-1/4,0");
        assertEquals(1, InterstitialAds.shownToday(main, OPEN));
        assertEquals("shown", witness());
        Activity exit = moreApps(main);
        assertEquals(1, InterstitialAds.shownToday(exit, EXIT));
        // One show in each of two slots gives 2 under "all".
        assertEquals(2, InterstitialAds.shownToday(exit, "all"));

        newProcess();
        start("5,5,0,1,1000,facebook,123_456,0", "", "");
        Field facebook = InterstitialAds.class.getDeclaredField("facebookAd");
        facebook.setAccessible(true);
        // In this host the Facebook SDK's ad object exists but reports no loaded ad.
        assertFalse(((com.facebook.ads.InterstitialAd) facebook.get(null)).isAdLoaded());

        newProcess();
        String unity = "5,5,0,1,1000,unity,1234#video,0";
        main = start(unity, unity, unity);
        // A unity ad counts a click for main_open; the exit screen adds a second under "all".
        assertEquals(1, InterstitialAds.clickedToday(main, OPEN));
        assertEquals(1, InterstitialAds.clickedToday(main, "all"));
        moreApps(main);
        assertEquals(2, InterstitialAds.clickedToday(main, "all"));
    }

    @Test
    public void aDelayOpensBorrowerFirstAndTheAdShowsOnlyWhenItReturnsOk() throws Exception {
        // The record's last field, 1500, becomes borrower's "diagrams" delay.
        Activity main = start("5,5,0,1,1000,admob,ca-app-pub-1/2,1500", "", "");
        Intent delay = shadowOf(main).getNextStartedActivity();
        assertEquals(borrower.class.getName(), delay.getComponent().getClassName());
        assertEquals(1500, delay.getLongExtra("diagrams", 0));
        assertEquals("Loading ad...", delay.getStringExtra("mortgage"));
        assertEquals("waiting", witness());

        Activity leftEarly = Robolectric.buildActivity(borrower.class, delay).setup().get();
        leftEarly.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leftEarly).getResultCode());
        // The result is fed to main by hand. On RESULT_CANCELED the witness stays "waiting", so no
        // ad shows.
        shadowOf(main).receiveResult(delay, Activity.RESULT_CANCELED, null);
        assertEquals("waiting", witness());

        Activity waited = Robolectric.buildActivity(borrower.class, delay).setup().get();
        // At 1000 ms borrower's 1500 ms timer has not fired; by 2000 ms it has, finishing with
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(waited.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(waited.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(waited).getResultCode());
        shadowOf(main).receiveResult(delay, Activity.RESULT_OK, null);
        assertEquals("shown", witness());
    }

    @Test
    public void theDailyCapsOfShowsAndOfClicksStopFurtherAds() throws Exception {
        // A first field of 1 caps shows at one a day. The second start keeps the count at 1 and
        // leaves the witness at "started".
        Activity main = start("1,5,0,1,1000,admob,ca-app-pub-1/2,0", "", "");
        assertEquals(1, InterstitialAds.shownToday(main, OPEN));
        main = start("1,5,0,1,1000,admob,ca-app-pub-1/2,0", "", "");
        assertEquals(1, InterstitialAds.shownToday(main, OPEN));
        assertEquals("started", witness());

        // A second field of 1 caps clicks the same way.
        main = start("5,1,0,1,1000,unity,1234#video,0", "", "");
        assertEquals(1, InterstitialAds.clickedToday(main, OPEN));
        main = start("5,1,0,1,1000,unity,1234#video,0", "", "");
        assertEquals(1, InterstitialAds.clickedToday(main, OPEN));
    }

    @Test
    public void geographyPassesFromTheHitAfterTheFirstOnesOnEveryStepBelowTheDailyMaximum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stored counters under "chakrapani" plus the key: "slot" starts at 3, "full" at 4.
        ConfigTest.grape().edit().putLong("chakrapanislot", 3).putLong("chakrapanifull", 4).apply();
        // With arguments 2, 3, 4 the calls pass every third time, starting with the third.
        boolean[] expected = {false, false, true, false, false, true};
        for (boolean pass : expected)
            assertEquals(pass, InterstitialAds.shouldShowAd(activity, "slot", 2L, 3L, 4L));
        // "full" already equals the last argument, 4, so the first call fails.
        assertFalse(InterstitialAds.shouldShowAd(activity, "full", 0L, 1L, 4L));
    }

    /** Selects thumbnails until today's count of preloaded ads shown reaches shows. */
    private static void browseUntilThePreloadedAdShows(Activity main, int shows) {
        Gallery gallery = main.findViewById(R.id.mrigankasekhar);
        // At most ten selections, cycling positions 0, 1, 2, idling the looper after each so the
        // selection's posted work runs.
        for (int i = 0; i < 10 && InterstitialAds.shownToday(main, PRELOAD) < shows; i++) {
            gallery.setSelection(i % 3);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shows, InterstitialAds.shownToday(main, PRELOAD));
    }

    @Test
    public void thePreloadedAdShowsAfterBrowsingAndLoadsAgainOnTheNextResume() throws Exception {
        Activity main = start("", "5,5,0,1,1000,admob,ca-app-pub-1/3,0", "");
        assertTrue(InterstitialAds.isPreloadReady(main));
        assertEquals(0, InterstitialAds.shownToday(main, PRELOAD));
        browseUntilThePreloadedAdShows(main, 1);
        assertEquals("shown", witness());
        // Showing uses up the preloaded ad; resume loads another and destroy drops it.
        assertFalse(InterstitialAds.isPreloadReady(main));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(InterstitialAds.isPreloadReady(main));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        assertFalse(InterstitialAds.isPreloadReady(main));

        newProcess();
        main = start("", "5,5,0,1,1000,unity,1234#video,0", "");
        // With unity, two preloaded shows end with one counted click.
        browseUntilThePreloadedAdShows(main, 2);
        assertEquals(1, InterstitialAds.clickedToday(main, PRELOAD));
    }

    @Test
    public void anEmptyAdIdFailsThroughTheSdkWithAToastWhenLogsAreOn() throws Exception {
        // Version 101 beats the default 100, so this record loads and its empty exit ad id goes to
        // the SDK.
        AdConfigRecord debug = ConfigTest.record(101, "", "", "5,5,0,1,1000,admob,,0");
        // "debug" turns on the error toast that "live" keeps off.
        debug.celine.ligand = "debug";
        ConfigTest.publish(debug);
        Activity exit = moreApps(Launch.launch());
        assertEquals("1 (ad error)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, InterstitialAds.shownToday(exit, EXIT));
    }
}
