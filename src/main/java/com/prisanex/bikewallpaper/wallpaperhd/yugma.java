/*
 * Shows a gallery of wallpapers bundled as resources, decodes the selected full image on a
 * background task into a preview, and lets the user set it, save it to Downloads or share it.
 * Startup first decodes a raw resource into key/value strings in the "grape" preferences, and
 * nearly every later string, number and key is read from those entries. Next it reconciles a
 * cached ad config (JSON in "yarn", version in "poppy") with a version node in Firebase Realtime
 * Database, then applyConfig decides whether InterstitialAds shows or preloads interstitials.
 * Thumbnail binding, resumes and save or set actions then update counters and trigger further ad
 * checks.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is both the gallery's selection listener and the click listener for its three
 * buttons; setupViews registers it for both.
 */
public class yugma extends Activity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Filled in onCreate from the decoded preferences, with the empty string when a key is
     * missing. These values are used as preference key suffixes, database path parts, ad placement
     * tags (advert_pond, advert_bissau) and values that config fields are compared against.
     */
    String advert_anyone;
    String advert_yamha;
    String advert_khling;
    String advert_lambert;
    String advert_goddess;
    String advert_references;
    String advert_pond;
    String advert_bissau;
    String advert_player;
    String advert_minority;
    String advert_buchanan;
    String advert_harp;
    String advert_failures;
    String advert_magnolia;
    String advert_yugoslav;
    String advert_eaten;
    String advert_preserved;
    String advert_stays;
    String advert_sans;
    String advert_shoulders;

    String advert_lenny;
    String advert_beatles;

    /**
     * Background decode in flight, or null once it has delivered its bitmap; onItemSelected
     * cancels it before starting the next one, and onDestroy cancels it too.
     */
    private LoadImageTask loadTask;
    /**
     * Bitmap currently shown in the preview; LoadImageTask recycles it when a newer decode
     * replaces it.
     */
    private Bitmap currentBitmap;
    /**
     * The gallery position indexes both lists: thumbnails come from thumbnailIds, while decode,
     * set, save and share use wallpaperIds at that same position.
     */
    private ArrayList<Integer> thumbnailIds;
    private ArrayList<Integer> wallpaperIds;
    private Gallery gallery;
    private ImageView previewView;


    /**
     * After each apply the code fetches "grape" again and reassigns prefs, so later reads go
     * through the same preferences file.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Default value for every string read from prefs.
     */
    String empty;

    private FirebaseDatabase database;
    private DatabaseReference myRef;

    /**
     * Becomes true once the database has answered the version read, whether it succeeded or
     * failed.
     */
    boolean isdataload = false;
    /**
     * Version read from the database "horde" node; null until that read completes.
     */
    Long remoteVersion;


    /**
     * qualityFactor is the upper bound for the random draws in onCreate and the quality argument
     * for the PNG written by shareImage; threshold is the version written for default configs and
     * the minimum cached version that may be applied offline.
     */
    int qualityFactor;
    long threshold;
    long pollInterval;

    /**
     * Random value from 1 to qualityFactor, drawn once per onCreate and compared with
     * config.toddler in applyConfig.
     */
    long adChanceDraw;
    /**
     * When true, selecting a gallery item does not start a decode.
     */
    boolean nodecode;
    /**
     * downloadfoldername and wallpapername are parts of the saved file's path; wallpapername is
     * set by saveWallpaperToDownloads and reused by onWallpaperSaved.
     */
    String downloadfoldername;
    String wallpapername;

    /**
     * Name and path pieces read from prefs: divide joins a directory to a file name, and the
     * extensions and mimeprefix form file names and the MIME type.
     */
    String divide;
    String extension;
    String extensionthumb;
    String shareextension;
    String mimeprefix;
    String imagetype;
    /**
     * MediaStore column names used by addToMediaStore; they come from prefs, not from the
     * MediaStore constants.
     */
    String COLUMN_DATA;
    String COLUMN_MIME_TYPE;
    String COLUMN_DATE_TAKEN;
    String imagestring;
    String chooserstring;
    /**
     * localConfig wraps the cached config and its version; remoteConfig holds the record last read
     * from the database.
     */
    AdConfigRecord localConfig ;
    AdConfigRecord remoteConfig ;
    /**
     * Version of the cached config; 0 means nothing was cached before this launch.
     */
    long localVersion;
    /**
     * Config last parsed from "yarn"; applyConfig, checkAdsRefresh and getView parse it again, and
     * onResume reads it.
     */
    AdConfig config;
    /**
     * Thumbnail bindings counted since the last ad check in getView.
     */
    int scrollCount = 0;  // store scroll count
    /**
     * Ad checks run from getView so far; 0 selects the first-check rule, which uses a different
     * limit.
     */
    long adRefreshCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation, so the first onResume after onCreate counts as 1.
        appResume_counter = 0;
        adRefreshCount = 0;

        prefs = this.getSharedPreferences("grape", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();


        // Must run before the reads below, because it is what writes those keys into prefs.
        loadPreferencesFromRaw();
        empty="";
        // Each key maps to a line of the decoded raw file; note that advert_khling is read from
        // the key "acaryasuta", not from a key with its own name.
        advert_anyone=prefs.getString("anyone",empty);
        advert_yamha=prefs.getString("yamha",empty);advert_khling=prefs.getString("acaryasuta",empty);advert_lambert=prefs.getString("lambert",empty);advert_goddess =prefs.getString("goddess",empty);advert_references =prefs.getString("references",empty);
        advert_pond=prefs.getString("pond",empty);advert_bissau =prefs.getString("bissau",empty);advert_player =prefs.getString("player",empty);advert_minority =prefs.getString("minority",empty);advert_buchanan=prefs.getString("buchanan",empty);
        advert_harp =prefs.getString("harp",empty);advert_failures =prefs.getString("failures",empty);advert_magnolia =prefs.getString("magnolia",empty);advert_yugoslav=prefs.getString("yugoslav",empty);advert_eaten =prefs.getString("eaten",empty);
        advert_preserved=prefs.getString("preserved",empty);advert_stays =prefs.getString("stays",empty);advert_sans=prefs.getString("sans",empty);advert_shoulders =prefs.getString("shoulders",empty);mimeprefix=prefs.getString("meanings",empty);
        imagestring=prefs.getString("yashpal",empty);extension=prefs.getString("quartet",empty);downloadfoldername=prefs.getString("wages",empty);advert_lenny=prefs.getString("lenny",empty);divide=prefs.getString("bloc",empty);
        shareextension=prefs.getString("adjoining",empty);extensionthumb=prefs.getString("aladdin",empty);COLUMN_DATA=prefs.getString("faso",empty);COLUMN_DATE_TAKEN=prefs.getString("obedience",empty);COLUMN_MIME_TYPE=prefs.getString("advisors",empty);
        advert_yamha=prefs.getString("yamha",empty);advert_beatles=prefs.getString("beatles",empty);imagetype=prefs.getString("antitrust",empty);chooserstring=prefs.getString("dealership", empty);


        // "printing" and "napa" must hold numeric strings; if absent, the fallback advert_anyone
        // must be numeric too, or parseInt/parseLong throws NumberFormatException and onCreate
        // fails. qualityFactor must also be positive, because Random.nextInt rejects a bound of
        // zero or less.
        qualityFactor =Integer.parseInt(prefs.getString("printing",advert_anyone))  ;
        threshold = Long.parseLong(prefs.getString("printing",advert_anyone));
        pollInterval = Long.parseLong(prefs.getString("napa",advert_anyone));

        PackageInfo pInfo = null;
        String packagename = getPackageName();
        try {
            pInfo = getPackageManager().getPackageInfo(packagename, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        scrollCount  = 0;

        // Set up the ad helper before any other InterstitialAds call in this class.
        InterstitialAds.init(this);

        // Example: with qualityFactor 100 the draw lies in 1..100, so a config.toddler of 30 keeps
        // ads enabled for roughly 30 of every 100 launches.
        adChanceDraw = (new Random()).nextInt(qualityFactor) + 1;
        prefsEditor = prefs.edit();

        // Per-launch state: "witness" is the value onResume compares with, "overland" counts
        // launches, and the "popcorn", "should" and "conversely" counters start again from zero.
        prefsEditor.putString("witness",advert_references);
        prefsEditor.putLong("overland", 1+prefs.getLong("overland",0));
        prefsEditor.putLong("popcorn", 0);
        prefsEditor.putLong("should", 0);
        prefsEditor.putLong("conversely", 0);
        // Each placement tag gets its own random cap from 1 to qualityFactor, stored under
        // "chakrapani" plus the tag; each draw uses a fresh Random.
        int randomCap = (new Random()).nextInt(qualityFactor) + 1;

        prefsEditor.putLong("chakrapani" + advert_lambert, randomCap);
        randomCap = (new Random()).nextInt(qualityFactor) + 1;

        prefsEditor.putLong("chakrapani" + advert_goddess, randomCap);
        randomCap = (new Random()).nextInt(qualityFactor) + 1;

        prefsEditor.putLong("chakrapani" + advert_pond, randomCap);
        randomCap = (new Random()).nextInt(qualityFactor) + 1;

        prefsEditor.putLong("chakrapani" + advert_bissau, randomCap);
        randomCap = (new Random()).nextInt(qualityFactor) + 1;

        prefsEditor.putLong("chakrapani" + advert_minority, randomCap);
        randomCap = (new Random()).nextInt(qualityFactor) + 1;

        prefsEditor.putLong("chakrapani" + advert_buchanan, randomCap);
        randomCap = (new Random()).nextInt(qualityFactor) + 1;

        prefsEditor.putLong("chakrapani" + advert_failures, randomCap);
        randomCap = (new Random()).nextInt(qualityFactor) + 1;

        prefsEditor.putLong("chakrapani" + advert_magnolia, randomCap);

        // Ads start enabled ("desks") and error toasts start disabled ("physically"); applyConfig
        // may change either one.
        prefsEditor.putBoolean("desks", true);
        prefsEditor.putBoolean("physically", false);

        prefsEditor.putString("mortgage",prefs.getString("enemy", empty));

        // apply writes to disk asynchronously, but the in-memory values are visible at once
        // through getSharedPreferences, so the reads below see them.
        prefsEditor.apply();
        prefs =getSharedPreferences("grape",Context.MODE_PRIVATE);
        // Must follow the preference reads, because initResources resolves resources with
        // imagetype read above.
        setupViews();

        //consume fire base
        final Gson gson = new Gson();
        // The cached config is stored as JSON under "yarn", with its version under "poppy".
        String response = prefs.getString("yarn", empty);
        localConfig = new AdConfigRecord();
        localVersion = 0l;
        if(!response.equals(empty)) {
            localConfig.celine = gson.fromJson(response, AdConfig.class);
            localVersion = prefs.getLong("poppy",0l);
            localConfig.horde = localVersion;
        }


        // No cached config: store defaults built from the raw-file values with version threshold,
        // and treat the local version as threshold from here on.
        if(localVersion == 0l){

            saveConfigLocal();

            localVersion = threshold;

        }


        // Offline, only the cached config can be used, and it is applied only when its version is
        // at least threshold.
        if(isNetworkAvailable()){


            try{
                // Without usable Google Play services the database is not contacted at all (see
                // the else branch).
                if(isPlayServicesAvailable(this)) {

                    remoteVersion =null;


                    database = FirebaseDatabase.getInstance();
                    // The config lives at advert_yugoslav plus the "inclined" preference; its
                    // "horde" child holds the version number.
                    myRef = database.getReference(advert_yugoslav + prefs.getString("inclined", empty)).child("horde");
                    isdataload=false;
                    database.getReference(advert_yugoslav + prefs.getString("inclined", empty)).child("horde").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {



                            // Runs on the main thread once the single read completes; the
                            // decisions below depend on localVersion as it was set in onCreate.
                            isdataload=true;


                            // getValue returns null when the node does not exist.
                            remoteVersion = snapshot.getValue(Long.class);



                            // No remote record yet: write the default record with version
                            // threshold, and continue as if threshold had been read.
                            if (remoteVersion == null) {
                                pushConfig();
                                remoteVersion = threshold;

                            }



                            // Long unboxes to a numeric comparison. Example: local 3 and remote 3
                            // apply the cache; remote 999 keeps the cache when local is at least
                            // threshold; remote 4 against local 3 downloads the record.
                            if(remoteVersion==localVersion){

                                applyConfig();

                            }else if(remoteVersion==999){

                                if(localVersion>=threshold){
                                    applyConfig();
                                }else{
                                    loadRemoteConfig();
                                }

                            }else{
                                loadRemoteConfig();
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {


                            // On failure, show the error only when "physically" is set, and fall
                            // back to the cache when its version is at least threshold.
                            isdataload=true;

                            boolean isLogEnabled = getSharedPreferences("grape", Context.MODE_PRIVATE).getBoolean("physically", false);
                            if (isLogEnabled)
                                Toast.makeText(yugma.this,databaseError.getMessage(), Toast.LENGTH_LONG).show();


                            if (localVersion >= threshold)
                                applyConfig();
                        }
                    });




                }else{

                    // Play services are unavailable: same fallback as a failed read.
                    boolean isLogEnabled = getSharedPreferences("grape", Context.MODE_PRIVATE).getBoolean("physically", false);
                    if (isLogEnabled)
                        Toast.makeText(this,"lime", Toast.LENGTH_LONG).show();

                    if (localVersion >= threshold)
                        applyConfig();
                }


            }catch (Exception e) {


                // Any exception while setting up the database read, including a failing parse
                // inside pushConfig, lands here and takes the same fallback.
                boolean isLogEnabled = getSharedPreferences("grape", Context.MODE_PRIVATE).getBoolean("physically", false);
                if (isLogEnabled)
                    Toast.makeText(this,e.getMessage(), Toast.LENGTH_LONG).show();



                if (localVersion >= threshold)
                    applyConfig();
            }





        }else{


            if(localVersion>=threshold){

                applyConfig();

            }

        }

    }

    /**
     * Requests storage access; the answer arrives in onRequestPermissionsResult, where
     * storageAction tells which action to resume.
     */
    private void requestStoragePermission() {

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                CODE_WRITE_SETPERMISSION);
    }

    /**
     * Builds the default config from raw-file values and writes it, with version threshold, over
     * the whole node, so both the "horde" version and the "celine" config exist for the next
     * launch. Non-numeric values, including the empty default, make parseLong throw. Needs
     * database to be set, which it is on the only call path.
     */
    private void pushConfig() {
        defaultConfig = new AdConfig();

        defaultConfig.toddler = Long.parseLong(prefs.getString("waterways", empty));
        defaultConfig.milfs=0;
        defaultConfig.flickr = Long.parseLong(prefs.getString("patty", empty));
        defaultConfig.removing = Long.parseLong(prefs.getString("threat", empty));
        defaultConfig.medically = Long.parseLong(prefs.getString("handsfree", empty));
        defaultConfig.glibc = prefs.getString("harekrishna",empty);
        defaultConfig.partition = prefs.getString("trailer",empty);
        defaultConfig.spherical= prefs.getString("elliot",empty);
        defaultConfig.ligand = advert_sans;
        defaultConfig.tiger11 = empty;
        defaultConfig.tiger12 = empty;
        defaultConfig.tiger21 = empty;
        defaultConfig.tiger22 = empty;
        defaultConfig.tiger31 = empty;
        defaultConfig.tiger32 = empty;
        defaultConfig.tiger41 = empty;
        defaultConfig.tiger42 = empty;



        AdConfigRecord record = new AdConfigRecord();
        record.horde= threshold;
        record.celine=defaultConfig;


        database.getReference(advert_yugoslav + prefs.getString("inclined", empty)).setValue(record);

    }


    /**
     * Builds the same default config as pushConfig and caches it as JSON with version threshold;
     * the two must stay in step so that local and remote defaults agree.
     */
    private void saveConfigLocal() {

        defaultConfig = new AdConfig();

        defaultConfig.toddler = Long.parseLong(prefs.getString("waterways", empty));
        defaultConfig.milfs=0;
        defaultConfig.flickr = Long.parseLong(prefs.getString("patty", empty));
        defaultConfig.removing = Long.parseLong(prefs.getString("threat", empty));
        defaultConfig.medically = Long.parseLong(prefs.getString("handsfree", empty));
        defaultConfig.glibc = prefs.getString("harekrishna",empty);
        defaultConfig.partition = prefs.getString("trailer",empty);
        defaultConfig.spherical= prefs.getString("elliot",empty);
        defaultConfig.ligand = advert_sans;
        defaultConfig.tiger11 = empty;
        defaultConfig.tiger12 = empty;
        defaultConfig.tiger21 = empty;
        defaultConfig.tiger22 = empty;
        defaultConfig.tiger31 = empty;
        defaultConfig.tiger32 = empty;
        defaultConfig.tiger41 = empty;
        defaultConfig.tiger42 = empty;


        Gson gson = new Gson();
        String json = gson.toJson(defaultConfig);
        prefsEditor.putLong("poppy", threshold);
        prefsEditor.putString("yarn", json);
        prefsEditor.apply();
        prefs = getSharedPreferences("grape", Context.MODE_PRIVATE);


    }

    /**
     * Reads the whole record; on success it replaces the cached JSON and version, then applies it.
     * A missing record leaves the cache unchanged and applies nothing, and a failed read always
     * shows a toast, whatever the logging flag says.
     */
    private void loadRemoteConfig() {
        database.getReference(advert_yugoslav + prefs.getString("inclined", empty)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                remoteConfig= null;
                remoteConfig = snapshot.getValue(AdConfigRecord.class);

                if(remoteConfig !=null) {

                    // Takes a fresh editor, because the callback runs after onCreate has finished
                    // with its own editor.
                    prefsEditor = prefs.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(remoteConfig.celine);

                    prefsEditor.putString("yarn", json);
                    prefsEditor.putLong("poppy", remoteConfig.horde);

                    prefsEditor.apply();

                    prefs = getSharedPreferences("grape", Context.MODE_PRIVATE);

                    applyConfig();

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(yugma.this,"sanitary" , Toast.LENGTH_LONG).show();


            }
        });
    }

    /**
     * Parses the cached JSON, so "yarn" must already hold a config when this runs. Example:
     * toddler 30 with adChanceDraw 45 clears "desks" and blocks every ad gate below for this
     * launch; with a draw of 20, ads stay enabled.
     */
    private void applyConfig() {

        config = new Gson().fromJson(prefs.getString("yarn", empty), AdConfig.class);
        if(adChanceDraw>config.toddler) {
        prefsEditor.putBoolean("desks",false);
            prefsEditor.apply();
            prefs = getSharedPreferences("grape", Context.MODE_PRIVATE);
        }





        // When ligand matches advert_stays, the only effect is to turn on error toasts; no ad is
        // loaded or preloaded.
        if(config.ligand.equals(advert_stays)){

            prefsEditor.putBoolean("physically", true);
            prefsEditor.apply();
            prefs = getSharedPreferences("grape", Context.MODE_PRIVATE);



        }else {


            // A missing field becomes "" so that AdSlot always receives a string.
            if (config.tiger21 == null)
                config.tiger21 = "";

            AdSlot slot = new AdSlot(config.tiger21);
            // The gates are: today's shows and clicks for the tag are below the slot limits, the
            // "catalogue" value is below 1, and ads are enabled. After that, shouldShowAd decides
            // from the slot's hit settings whether this hit triggers a load and show.
            if (InterstitialAds.shownToday(this, advert_pond) < slot.maxShows
                    && InterstitialAds.clickedToday(this, advert_pond) < slot.maxClicks
                    && prefs.getLong("catalogue", 0) < 1
                    && prefs.getBoolean("desks", false)

                    ){
                if (InterstitialAds.shouldShowAd(this, advert_pond, slot.hitsBeforeFirst, slot.hitStep, slot.maxAds)) {

                    InterstitialAds.setNetwork(slot.network);

                    InterstitialAds.loadAndShow(slot.adId, this, slot.delay, advert_pond);
                }
            }

            if (config.tiger22 == null)
                config.tiger22 = "";

            // The second slot only preloads an ad under the advert_bissau tag; checkAdsRefresh and
            // onResume show it or refresh it later.
            AdSlot preloadSlot = new AdSlot(config.tiger22);
            if (InterstitialAds.shownToday(this, advert_bissau) < preloadSlot.maxShows
                    && InterstitialAds.clickedToday(this, advert_bissau) < preloadSlot.maxClicks
                    && prefs.getLong("catalogue", 0) < 1

                    && prefs.getBoolean("desks", false)) {

                InterstitialAds.setNetwork(preloadSlot.network);
                InterstitialAds.preload(preloadSlot.adId, this, advert_bissau);

            }
        }

    }

    /**
     * Only write access is checked; on grant, read access comes from the same storage permission
     * group.
     */
    public boolean hasStoragePermission() {

        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }



        return false;
    }

/**
 * Setters used by LoadImageTask to update the activity's state after a decode.
 */
private void setCurrentBitmap(Bitmap currentBitmap) {
    this.currentBitmap = currentBitmap;
}

    private void setLoadTask(LoadImageTask loadTask) {
        this.loadTask = loadTask;
    }


    /**
     * Streams the raw resource straight to setWallpaper; try-with-resources closes the stream even
     * on failure. Only after success does it report RESULT_OK and run onWallpaperSet; an
     * IOException is only logged.
     */
    private void setWallpaperAt(int position) {
        try (InputStream wallpaper = getResources().openRawResource(wallpaperIds.get(position))) {
            setWallpaper(wallpaper);

            setResult(Activity.RESULT_OK);

            onWallpaperSet();

        } catch (IOException e) {
            Log.e("thoughts", e.getMessage());
        }
    }

    /**
     * Called from thumbnail binding; it shows an already preloaded advert_bissau ad when the gates
     * pass and shouldShowAd allows it, and never starts a new preload.
     */
    private void checkAdsRefresh() {

        config = new Gson().fromJson(prefs.getString("yarn", empty), AdConfig.class);

        if (config.tiger22 == null)
            config.tiger22 = "";


        AdSlot preloadSlot = new AdSlot(config.tiger22);
        if (InterstitialAds.shownToday(this, advert_bissau) < preloadSlot.maxShows
                && InterstitialAds.clickedToday(this, advert_bissau) < preloadSlot.maxClicks
                && prefs.getLong("catalogue", 0) < 1
                && prefs.getBoolean("desks", false)
                ) {
            if (InterstitialAds.shouldShowAd(this, advert_bissau, preloadSlot.hitsBeforeFirst, preloadSlot.hitStep, preloadSlot.maxAds)) {
                if (InterstitialAds.isPreloadReady(this)) {

                    InterstitialAds.showPreloaded(this, preloadSlot.delay, advert_bissau);


                }


            }
        }
    }


    /**
     * getIdentifier returns 0 for a name with no resource of type imagetype in the package, and
     * such names are skipped, so the two lists line up only if the same positions resolve in both
     * arrays.
     */
    private void loadResourceIds(Resources resources, String packageName, int imageNames, int thumbNames) {
        // Table of filenames for the wallpapers.

        String names[] = resources.getStringArray(imageNames);

        for (String name : names) {
            int resId = resources.getIdentifier(name, imagetype, packageName);
            if (resId != 0) {
                wallpaperIds.add(resId);
            }
        }

        // Thumbnails shown in the gallery.

        names = resources.getStringArray(thumbNames);

        for (String name : names) {
            int resId = resources.getIdentifier(name, imagetype, packageName);
            if (resId != 0) {
                thumbnailIds.add(resId);
            }
        }
    }

    /**
     * 24 is just the starting capacity; the lists grow as needed.
     */
    private void initResources() {

        int capacity = 24;
        thumbnailIds = new ArrayList<Integer>(capacity);
        wallpaperIds = new ArrayList<Integer>(capacity);

        // R.array.safari lists the full-size images and R.array.anunay the thumbnails;
        // saveWallpaperToDownloads reads safari again by position.
        loadResourceIds(getResources(), getApplication().getPackageName(), R.array.safari, R.array.anunay);
    }


    /**
     * Records the set action in prefs ("page" from "congestion", plus the "popcorn" and "happens"
     * counters) and then opens harness.
     */
    public void onWallpaperSet() {
        prefsEditor = prefs.edit();
        prefsEditor.putString("page", prefs.getString("congestion", empty));
        prefsEditor.putLong("popcorn", 1+prefs.getLong("popcorn",0));
        prefsEditor.putLong("happens", 1+prefs.getLong("happens",0));
        prefsEditor.apply();
        prefs =getSharedPreferences("grape",Context.MODE_PRIVATE);
        Intent intent = new Intent(this, harness.class);
        startActivity(intent);

    }

    /**
     * Stores the saved file's name pieces as "page", increments the "should" and "tirtha" counters
     * and opens harness; wallpapername must already be set by saveWallpaperToDownloads.
     */
    public void onWallpaperSaved(){
        prefsEditor = prefs.edit();
        prefsEditor.putString("page", prefs.getString("posing", empty)+prefs.getString("broncos", empty) + downloadfoldername + wallpapername + extension  + extensionthumb);
        prefsEditor.putLong("should", 1+prefs.getLong("should",0));
        prefsEditor.putLong("tirtha", 1+prefs.getLong("tirtha",0));
        prefsEditor.apply();
        prefs =getSharedPreferences("grape",Context.MODE_PRIVATE);
        Intent intent = new Intent(this, harness.class);
        startActivity(intent);

    }

    /**
     * airplane sets the selected image as wallpaper, nervous saves it and digestive shares it.
     * From Android M on, save and share first check the permission; without it they record the
     * pending action and request it instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.airplane: {

                setWallpaperAt(gallery.getSelectedItemPosition());

            }

            break;

            case R.id.nervous: {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (hasStoragePermission()) {
                        if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                            onWallpaperSaved();

                    }else{

                        storageAction = 1;
                        requestStoragePermission();

                    }
                }else {

                    if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                        onWallpaperSaved();
                }

            }
            break;
            case R.id.digestive:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareImage(gallery.getSelectedItemPosition());
                    }else{
                        storageAction = 2;
                        requestStoragePermission();
                    }
                }else {
                    shareImage(gallery.getSelectedItemPosition());
                }
                break;


            default:


                break;
        }


    }

    /**
     * Decodes the resource, writes it as PNG into a subfolder of the cache directory, then shares
     * it through a FileProvider content URI with read permission granted to the receiving app. An
     * IOException stops before anything is shared.
     */
    private void shareImage(int position) {
        InputStream stream = getResources().openRawResource(wallpaperIds.get(position));
        Bitmap image = BitmapFactory.decodeStream(stream);
        try {
            stream.close();
            File cacheDir = new File(this.getCacheDir(), imagestring);
            cacheDir.mkdirs();
            // divide must be a path separator, so that the file lands inside the folder that the
            // URI below points to.
            FileOutputStream outStream = new FileOutputStream(cacheDir +divide+mimeprefix+ extension + shareextension);
            image.compress(Bitmap.CompressFormat.PNG, qualityFactor, outStream);
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File imagePath = new File(this.getCacheDir(), imagestring);
        // The authority string must match the FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.prisanex.bikewallpaper.wallpaperhd", new File(imagePath, mimeprefix + extension + shareextension));

        if(uri !=null) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(uri, getContentResolver().getType(uri));
            i.putExtra(Intent.EXTRA_STREAM, uri);

            startActivity(Intent.createChooser(i, chooserstring));
        }


    }


    @Override
    protected void onDestroy() {

        // Releases ad resources before the activity goes away, then stops any unfinished decode so
        // it cannot touch the destroyed views.
        InterstitialAds.release(this);


        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }

    }

    /***** Gallery Related Methods****/
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Cancelling the earlier decode keeps an older image from replacing the newer selection in
        // the preview.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if(!nodecode)
            loadTask = (LoadImageTask) new LoadImageTask(this).execute(position);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }


    /************
     * Async tasks & Classes
     *****************/

    class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * Activity whose resources and preview view the task uses; the inner class also reads
         * wallpaperIds directly.
         */
        yugma activity;
        /**
         * The decode and cancelDecode share these options; requestCancelDecode sets mCancel, which
         * onPostExecute checks.
         */
        private BitmapFactory.Options options;

        LoadImageTask(yugma main) {
            this.activity = main;
            // Decodes at full 32-bit color without dithering at decode time.
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }


        /**
         * Stops a decode already in progress inside BitmapFactory as well as marking the AsyncTask
         * cancelled.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // params[0] is the gallery position; running out of memory yields null, so the preview
            // keeps its previous image.
            if (isCancelled())
                return null;
            try {
                return BitmapFactory.decodeResource(activity.getResources(), wallpaperIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {

            if (b == null)
                return;

            // A bitmap from a cancelled decode is never shown, so it is recycled at once to free
            // its memory.
            if (isCancelled() || options.mCancel) {
                b.recycle();
                return;
            }

            // The old bitmap is recycled before the new one is displayed, so at most one full-size
            // bitmap is kept for the preview.
            if (activity.currentBitmap != null)
                activity.currentBitmap.recycle();

            ImageView v = activity.previewView;

            v.setImageBitmap(b);

            activity.setCurrentBitmap(b);

            Drawable drawable = v.getDrawable();
            // Filtering and dithering smooth the bitmap when the view scales it.
            drawable.setFilterBitmap(true);
            drawable.setDither(true);

            v.postInvalidate();


            // Clearing the reference tells onItemSelected that no decode is pending.
            activity.setLoadTask(null);
        }
    }

    /**
     * Supplies one ImageView per thumbnail id; binding views also drives the scroll-based ad
     * checks.
     */
    private class ImageAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        yugma activity;

        ImageAdapter(yugma activityReference) {
            activity = activityReference;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // The gallery length is the number of resolved thumbnails.
            return activity.thumbnailIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Every binding, including the first layout, counts as one scroll step.
            scrollCount = scrollCount + 1;


            // The cached JSON is parsed again on each binding, so a config stored by
            // loadRemoteConfig takes effect without restarting.
            config = new Gson().fromJson(prefs.getString("yarn", empty), AdConfig.class);

            // after enough thumbnails have been shown, try to show an ad
            if(config!=null) {

                // First check when scrollCount minus 5 exceeds flickr; example: flickr 10 triggers
                // at the 16th binding. Later checks use removing; example: removing 20 triggers at
                // every 21st binding after a reset.
                if (adRefreshCount == 0) {

                    if ((scrollCount - 5) > config.flickr) {

                        checkAdsRefresh();
                        scrollCount = 0;
                        adRefreshCount = adRefreshCount + 1;


                    }
                } else {
                    if (scrollCount > config.removing) {
                        checkAdsRefresh();
                        scrollCount = 0;
                        adRefreshCount = adRefreshCount + 1;


                    }
                }
            }


            ImageView image;

            // Reuses a recycled view when the gallery offers one, instead of inflating a new one.
            if (convertView == null) {
                image = (ImageView) inflater.inflate(R.layout.sunirmal, parent, false);
            } else {
                image = (ImageView) convertView;
            }

            int resId = activity.thumbnailIds.get(position);
            image.setImageResource(resId);

            // Dithering is set only when the resource produced a drawable; otherwise the failure
            // is logged.
            Drawable thumbDrawable = image.getDrawable();
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                Log.e("conquest", String.format("zoofilia", resId, position));
            }

            return image;
        }

    }

    // 1 = download, 2 = share, pending the storage permission
    private int storageAction = 0;
    /**
     * Resumes counted since the last onCreate.
     */
    private long appResume_counter;
    /**
     * Request code passed with the storage permission request.
     */
    private static final int CODE_WRITE_SETPERMISSION = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Only the first result (write access) is checked; the remembered action then runs on the
        // current selection.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(storageAction == 1) {

                if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                    onWallpaperSaved();
            }
            if(storageAction == 2) {
                shareImage(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onResume() {
        // Fetches the preferences again, since values may have changed while another activity was
        // in front.
        super.onResume();
        prefs = this.getSharedPreferences("grape", Context.MODE_PRIVATE);
        appResume_counter++;
        boolean exit = false;

        String appstatus = prefs.getString("witness", empty);
        exit = appstatus.equals(advert_khling);
        exit = false;

        // from the second resume on, show an ad instead of finishing
        if(appResume_counter>1){
            if(appResume_counter==2){

                exit = prefs.getString("witness", empty).equals(advert_preserved);
                if(!exit) exit = prefs.getString("witness", empty).equals(advert_preserved);
                // At the second resume exit ends up true whatever "witness" holds.
                if(!exit)exit = true;
            }
            if(appResume_counter>2)
               exit =true;

            if(exit) {

                if (config.tiger22 == null)
                    config.tiger22 = "";


                AdSlot preloadSlot = new AdSlot(config.tiger22);
                if (InterstitialAds.shownToday(this, advert_bissau) < preloadSlot.maxShows
                        && InterstitialAds.clickedToday(this, advert_bissau) < preloadSlot.maxClicks
                        && prefs.getLong("catalogue", 0) < 1
                        && prefs.getBoolean("desks", false)
                        ) {
                    // A ready preload made for another tag is released and replaced by a preload
                    // for advert_bissau; with nothing ready, a new preload starts.
                    if (InterstitialAds.isPreloadReady(this)) {
                        if(!InterstitialAds.preloadTag.equals(advert_bissau)){

                            InterstitialAds.release(this);
                            InterstitialAds.setNetwork(preloadSlot.network);
                            InterstitialAds.preload(preloadSlot.adId, this, advert_bissau);
                        }

                    }else{


                        InterstitialAds.setNetwork(preloadSlot.network);
                        InterstitialAds.preload(preloadSlot.adId, this, advert_bissau);

                    }
                }
            }

            if(!exit){
                finish();
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every activity result is forwarded to the ad helper.
        InterstitialAds.onActivityResult(requestCode, resultCode, data);
    }

    // Back leaves through the exit screen
    @Override
    public void onBackPressed() {
        // Back opens sixteen and closes this activity.
        startActivity(new Intent(this, sixteen.class));
        finish();
    }

    /**
     * The target is Downloads plus divide, "broncos", the folder name, the wallpaper's array name
     * and both extensions. The raw bytes of the resource are copied, so the file matches the
     * bundled image exactly. Returns false when copying fails.
     */
    private boolean saveWallpaperToDownloads(int position) {
        InputStream raw = getResources().openRawResource(wallpaperIds.get(position));
        Bitmap b = BitmapFactory.decodeStream(raw);




        // The name comes from R.array.safari at the same position; onWallpaperSaved reuses it.
        wallpapername = getResources().getStringArray(R.array.safari)[position];


        String finalstring = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + divide
                + prefs.getString("broncos", empty) + downloadfoldername +wallpapername+ extension + extensionthumb;



        File myPath = new File(finalstring);

        // The resource is looked up again by name rather than through wallpaperIds.
        final InputStream mInputStream =getResources().openRawResource(getResources().getIdentifier(wallpapername, imagetype, getPackageName()));



        try {
            raw.close();
            copyToFile(mInputStream,myPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Creates the parent folders, truncates any existing file and copies in 1 KB chunks until read
     * returns -1; both streams are closed even when copying fails, and only a finished copy is
     * registered with MediaStore.
     */
    public void copyToFile(InputStream is, File myPath) throws IOException
    {
        myPath.getParentFile().mkdirs();
        myPath.createNewFile();
        OutputStream os = new FileOutputStream( myPath,false);
        try {
            byte[] buff=new byte[1024];
            int length;
            while((length=is.read(buff))>0)
            {
                os.write(buff,0,length);
            }
        } finally {
            is.close();
            os.close();
        }

        addToMediaStore(myPath);

    }

    private void addToMediaStore(File filePath) {




        ContentValues values = new ContentValues();

        values.put(downloadfoldername + COLUMN_DATA, filePath.getAbsolutePath());


        values.put(COLUMN_MIME_TYPE, mimeprefix+"/*");
        values.put(COLUMN_DATE_TAKEN, System.currentTimeMillis());

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }



    /**
     * Returns true when the folder already exists or was created; false is logged.
     */
    public static boolean makeFolder(String path) {
        File file = new File(path);

        if (file.exists() == false)
            if (!file.mkdirs()) {
                Log.e("folders :: ","benches");
                return false;
            }
        return true;
    }



    /**
     * Any result other than SUCCESS, such as an update being required, counts as unavailable.
     */
    public boolean isPlayServicesAvailable( Context context ) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if(result != ConnectionResult.SUCCESS) {

            return false;
        }

        return true;
    }



    /**
     * Built by pushConfig and saveConfigLocal before they write it out.
     */
    private AdConfig defaultConfig;

    // Reads the encoded raw config and stores each "key" ... "value" line in the preferences
    private String loadPreferencesFromRaw() {
        // Fills the "grape" preferences from the bundled raw resource; onCreate calls this before
        // any other preference read.
        BufferedReader buffreader = null;
        try {
            InputStream instream = getResources().openRawResource(R.raw.lagan);
            buffreader = new BufferedReader(new InputStreamReader(instream));
            // The buffer is sized from the stream's available byte count, and the text is read in
            // one call.
            char[] carr = new char[instream.available()];
            buffreader.read(carr);
            buffreader.close();

            String line = new String(carr);
            // The file holds hex text; decodeXor turns it into text using a key produced by
            // xorEncode from the two literal strings.
            line=decodeXor(line,xorEncode("com.prisanex.bikewallpaper.wallpaperhdgoogle","dhrepapllaw.repapllawekib.repapllaw.moc"));

            prefsEditor =  prefs.edit();

            String[] parts;

            // A line split on double quotes yields the key at index 1 and the value at index 3;
            // example: "a" : "b" gives ["", "a", " : ", "b"], storing a = b. Lines with fewer than
            // four pieces are skipped.
            parts = line.split("\n");
            for(int i=0; i<parts.length; i++){
                String[] fields = parts[i].split("\"");
                if (fields.length > 3) {
                    String temp=fields[1];
                    String val=fields[3];
                    prefsEditor.putString(temp,val);
                }
            }

            prefsEditor.apply();
            prefs =getSharedPreferences("grape",Context.MODE_PRIVATE);


        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (buffreader != null) {
                try {
                    buffreader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }

        // The return value is always empty, and onCreate ignores it.
        return "";
    }


    private void setupViews() {
        scrollCount = 0;
        setContentView(R.layout.easier);

        // The ids must be loaded before the adapter is attached, because getCount reads
        // thumbnailIds.
        initResources();
        setContentView(R.layout.easier);
        gallery = findViewById(R.id.mrigankasekhar);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // Selection events wait for a fling to end, so a decode is not started for every item
        // passed.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.airplane).setOnClickListener(this);
        findViewById(R.id.nervous).setOnClickListener(this);
        findViewById(R.id.digestive).setOnClickListener(this);


        previewView = findViewById(R.id.jars);

    }

    // Decode Xor String

    private static String decodeXor(final String first, final String second) {
        // Reads first as two-digit hex pairs and XORs each pair with the key character at index
        // i/2; the key is doubled until it covers every pair. Example: "1f" is 31, and 31 XOR '!'
        // (33) gives 62, the character '>'.
        StringBuilder s = new StringBuilder();

        String second_s = second;
        while (second_s.length() < first.length()/2) {
            second_s = second_s + second_s;
        }

        for (int i = 0; i < first.length(); i+=2) {
            String str = first.substring(i, i + 2);
            int i_str = Integer.parseInt(str,16);
            int second_char = second_s.charAt(i/2);

            char c = (char) (i_str ^ second_char);
            s.append(Character.toString(c));
        }
        return s.toString();
    }




    // XOR encode with key

    private static String xorEncode(final String message,
                                    final String key){
        // Inverse of decodeXor: each character is XORed with the matching key character and
        // written as two lowercase hex digits; example: 'A' (65) XOR 'B' (66) is 3, written "03".
        String inStr        = message;
        String outStr       = "";
        int    inStrLen     = inStr.length();
        String key_s =key;
        while (key_s.length() < inStr.length()) {
            key_s= key_s +key_s;
        }

        for(int i = 0; i < inStrLen; i++){
            int inKeyInt  = Integer.valueOf(inStr.charAt(i)) ^
                    Integer.valueOf(key_s.charAt(i));
            String     outStrInt = Integer.toHexString(inKeyInt);
            if (outStrInt.length() < 2) {
                outStrInt = "0"+outStrInt;
            }
            if(i == 0)
                outStr = outStrInt;
            else
                outStr = outStr.concat(outStrInt);

        }

        return outStr;
    }

    /**
     * True only when there is an active network and it reports as connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



}
