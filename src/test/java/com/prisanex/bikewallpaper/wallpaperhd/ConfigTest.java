/*
 * Checks how a launch picks its ad record: the copy at PATH in the Firebase database, or the copy
 * in "grape". Locally, "yarn" holds the AdConfig as Gson JSON and "poppy" holds its version. The
 * tests cover the first-run push of a default record, version comparisons and the offline case.
 * The helpers are shared with AdsTest. The database is emptied before and after every test.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    static final String PATH = "config/bikewallpaperhd";

    /** An ad configuration as the server would hold it: no toasts, ads for every draw. */
    static AdConfigRecord record(long version, String tiger21, String tiger22, String tiger41) {
        // horde carries the version compared against "poppy"; celine is what gets stored as
        // "yarn".
        AdConfigRecord record = new AdConfigRecord();
        record.horde = version;
        record.celine = new AdConfig();
        record.celine.ligand = "live";
        record.celine.toddler = 100;
        record.celine.flickr = 1;
        record.celine.removing = 2;
        record.celine.tiger21 = tiger21;
        record.celine.tiger22 = tiger22;
        record.celine.tiger41 = tiger41;
        return record;
    }

    static void publish(AdConfigRecord record) {
        // A null record deletes the node, which is how tests empty the database.
        FirebaseDatabase.getInstance().getReference(PATH).setValue(record);
    }

    /** Saves a record as a previous run of the app left it in "grape". */
    static void keepLocally(AdConfigRecord record) {
        // Mirrors what a launch leaves behind, so the next launch treats it as its own stored
        // record.
        grape().edit().putString("yarn", new Gson().toJson(record.celine)).putLong("poppy", record.horde).apply();
    }

    static SharedPreferences grape() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("grape", Context.MODE_PRIVATE);
    }

    static <T> T stored(String path, final Class<T> type) {
        // A one-element array lets the anonymous listener hand its value back.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper runs the listener before the read. With nothing stored, or a
        // cancelled read, the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(value[0]);
    }

    private static AdConfig local() {
        return new Gson().fromJson(grape().getString("yarn", ""), AdConfig.class);
    }

    @Before
    @After
    public void emptyDatabase() {
        publish(null);
    }

    @Test
    public void firstRunPushesTheDefaultRecordAndANewerRemoteRecordIsLoadedOnTheNextStart() throws Exception {
        Launch.launch();
        // A launch with an empty database writes version 100, with flickr 10 and an empty tiger21,
        // and stores that version locally.
        assertEquals(Long.valueOf(100), stored(PATH + "/horde", Long.class));
        AdConfigRecord pushed = stored(PATH, AdConfigRecord.class);
        assertEquals("live", pushed.celine.ligand);
        assertEquals(10, pushed.celine.flickr);
        assertEquals("", pushed.celine.tiger21);
        assertEquals(100, grape().getLong("poppy", 0));
        assertTrue(grape().getBoolean("desks", false));

        // Remote 101 against local 100: the next start replaces the local strings with the remote
        // ones.
        publish(record(101, "1,1,0,1,1000,admob,,0", "", "3,3,0,1,1000,unity,,0"));
        Launch.launch();
        assertEquals(101, grape().getLong("poppy", 0));
        assertEquals("1,1,0,1,1000,admob,,0", local().tiger21);
        assertEquals("3,3,0,1,1000,unity,,0", local().tiger41);
    }

    @Test
    public void remoteVersionDecidesBetweenTheLocalAndTheRemoteRecord() throws Exception {
        keepLocally(record(100, "local", "", ""));
        publish(record(100, "remote", "", ""));
        // Remote and local both at 100: the local record stays.
        Launch.launch();
        assertEquals("local", local().tiger21);

        publish(record(999, "remote", "", ""));
        // Remote 999 still leaves a local record of version 100 in place.
        Launch.launch();
        assertEquals("local", local().tiger21);

        keepLocally(record(50, "local", "", ""));
        Launch.launch();
        // Once the local version drops to 50, the same remote 999 is taken and its version stored.
        assertEquals("remote", local().tiger21);
        assertEquals(999, grape().getLong("poppy", 0));
    }

    @Test
    public void withoutNetworkTheLocalRecordAppliesOnlyFromTheThresholdVersion() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the final check shows nothing is written to the database.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdConfigRecord debug = record(50, "", "", "");
        debug.celine.ligand = "debug";
        debug.celine.toddler = 0;
        keepLocally(debug);
        Launch.launch();
        // At version 50 the local record gives physically false and desks true.
        assertFalse(grape().getBoolean("physically", true));
        assertTrue(grape().getBoolean("desks", false));

        debug.horde = 100;
        keepLocally(debug);
        Launch.launch();
        // At version 100 both flags flip, and the database stays empty.
        assertTrue(grape().getBoolean("physically", false));
        assertFalse(grape().getBoolean("desks", true));
        assertNull(stored(PATH, AdConfigRecord.class));
    }
}
