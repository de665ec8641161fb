/*
 * Tests yugma's buttons on the selected gallery item: set as wallpaper, download to Downloads and
 * share through a FileProvider URI. It also tests the storage permission request in front of
 * download and share. Gallery position N shows drawable wall(N+1); images are compared by top-left
 * pixel or by raw bytes. Each action's success text is read from the harness screen it starts, and
 * the counters in "grape" are checked at the end of each test.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @After
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider caches path roots per authority in the static sCache. Clearing it stops the
        // next test from reusing roots built from this test's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void select(Activity main, int position) {
        ((Gallery) main.findViewById(R.id.mrigankasekhar)).setSelection(position);
        // Idling runs the work the selection posts, so the preview is current before a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity main, int button) {
        main.findViewById(button).performClick();
        // Idling lets the click's posted work finish before the test looks at its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int colour(Activity main, String wallpaper) {
        int id = main.getResources().getIdentifier(wallpaper, "drawable", main.getPackageName());
        // Pixel (0, 0) tells the three images apart; every colour check here relies on that.
        return BitmapFactory.decodeResource(main.getResources(), id).getPixel(0, 0);
    }

    private static byte[] bytes(Activity main, String wallpaper) throws Exception {
        int id = main.getResources().getIdentifier(wallpaper, "drawable", main.getPackageName());
        try (InputStream in = main.getResources().openRawResource(id)) {
            // Raw, undecoded bytes, so a download is shown to be an exact copy rather than a
            // re-encoded bitmap.
            return in.readAllBytes();
        }
    }

    /** The text of the harness screen that main opened last. */
    private static String harnessText(Activity main) {
        // Fails unless the last started activity is harness, then reads its content view, a
        // TextView.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(harness.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(harness.class, next).setup().get();
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void setAsWallpaperSetsTheSelectedImageCountsAndShowsTheSuccessText() throws Exception {
        Activity main = Launch.launch();
        WallpaperManager wallpapers = WallpaperManager.getInstance(main);
        // Positions 1 and 2 rather than 0, so each set image differs from the starting preview,
        // wall1.
        for (int position = 1; position <= 2; position++) {
            select(main, position);
            click(main, R.id.airplane);
            String wallpaper = "wall" + (position + 1);
            assertEquals(colour(main, wallpaper), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
            // After setting, main reports RESULT_OK.
            assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
            assertEquals("Wallpaper set", harnessText(main));
        }
        // Two sets bring both popcorn and happens to 2.
        assertEquals(2, main.getSharedPreferences("grape", Context.MODE_PRIVATE).getLong("popcorn", 0));
        assertEquals(2, main.getSharedPreferences("grape", Context.MODE_PRIVATE).getLong("happens", 0));
    }

    private static File download(String wallpaper) {
        // Expected file: public Downloads, named bike_ plus the drawable name plus .png.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "bike_" + wallpaper + ".png");
    }

    @Test
    public void downloadCopiesTheSelectedImageUnderDownloadsAndAddsItToTheMediaStore() throws Exception {
        Activity main = Launch.launch();
        // Granted up front, so download skips the request that the last test covers.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int position = 1; position <= 2; position++) {
            select(main, position);
            click(main, R.id.nervous);
            String wallpaper = "wall" + (position + 1);
            File saved = download(wallpaper);
            assertArrayEquals(bytes(main, wallpaper), Files.readAllBytes(saved.toPath()));

            List<ShadowContentResolver.InsertStatement> inserts = shadowOf(main.getContentResolver()).getInsertStatements();
            // The most recent insert belongs to this download.
            ShadowContentResolver.InsertStatement row = inserts.get(inserts.size() - 1);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
            ContentValues values = row.getContentValues();
            assertEquals(saved.getAbsolutePath(), values.getAsString(MediaStore.Images.Media.DATA));
            assertEquals("image/*", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
            // DATE_TAKEN must fall within 60 000 ms of now.
            assertEquals(System.currentTimeMillis(), values.getAsLong(MediaStore.Images.Media.DATE_TAKEN), 60000);

            assertEquals("Saved to Downloads/bike_" + wallpaper + ".png", harnessText(main));
        }
        // Two downloads count 2 under tirtha.
        assertEquals(2, main.getSharedPreferences("grape", Context.MODE_PRIVATE).getLong("tirtha", 0));

        select(main, 1);
        click(main, R.id.nervous);
        // A repeat download over an existing file leaves the same bytes there.
        assertArrayEquals(bytes(main, "wall2"), Files.readAllBytes(download("wall2").toPath()));
    }

    @Test
    public void shareSendsAPngOfTheSelectedImageThroughTheFileProvider() throws Exception {
        Activity main = Launch.launch();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int position = 0; position <= 1; position++) {
            select(main, position);
            click(main, R.id.digestive);
            // Share starts a chooser that wraps the ACTION_SEND intent.
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share wallpaper via", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Every share writes the same images/image.png in the cache directory. The second
            // pass's colour shows it overwrites the first.
            assertEquals("content://com.prisanex.bikewallpaper.wallpaperhd/images/image.png", stream.toString());
            assertEquals("image/png", send.getType());
            File png = new File(main.getCacheDir(), "images/image.png");
            assertEquals(colour(main, "wall" + (position + 1)), BitmapFactory.decodeFile(png.getPath()).getPixel(0, 0));
        }
    }

    @Test
    public void downloadAndShareAskForStoragePermissionAndGoOnOnlyWhenGranted() throws Exception {
        Activity main = Launch.launch();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        select(main, 2);
        click(main, R.id.nervous);
        // Without a grant, the click requests WRITE_EXTERNAL_STORAGE instead of saving.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Clears started intents, so the null check below sees only what the denial caused.
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(download("wall3").exists());
        // A denial neither writes the file nor starts harness.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A granted result carries on with the download for the still-selected wall3.
        main.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(bytes(main, "wall3"), Files.readAllBytes(download("wall3").toPath()));
        assertEquals("Saved to Downloads/bike_wall3.png", harnessText(main));

        click(main, R.id.digestive);
        // The simulated result grants nothing to the app, so share asks again; the granted result
        // then opens the chooser.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }
}
