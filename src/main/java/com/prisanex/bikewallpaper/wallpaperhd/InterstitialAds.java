/*
 * Loads and displays full-screen interstitial ads from AdMob, Facebook Audience Network or Unity
 * Ads, choosing the network by matching the name given to setNetwork against three network names
 * that init reads from the "grape" preferences. loadAndShow loads an ad and shows it as soon as it
 * arrives, while preload loads into separate objects that isPreloadReady checks and showPreloaded
 * later displays. Shown and clicked ads are counted per tag and per day in the same preferences,
 * where shownToday and clickedToday read them back, and shouldShowAd counts hits per tag to decide
 * when a caller should ask for an ad. All state is static and shared: init must run before the
 * counters are used, setNetwork before any load, and show() takes either the loaded or the
 * preloaded objects according to showingLoaded, either directly or after a delay activity reports
 * back through onActivityResult.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Every member is static, so the whole process shares one set of ad objects, tags and activities,
 * and each call overwrites what the previous call stored.
 */
public class InterstitialAds {

    private static String dash;
    /**
     * Counts load requests made through loadAndShow and preload in this process; only the first
     * init call resets it to 0.
     */
    private static int loadCount;
    /**
     * Application context that only showPreloaded sets; isPreloadReady, showPreloaded and show use
     * it for their toasts.
     */
    private static Context appContext;
    /**
     * Activity last passed to loadAndShow or preload, used for their toasts and as the intent
     * context of showLoaded's delay screen.
     */
    private static Context toastContext;
    /**
     * Activity last passed to loadAndShow or preload; isPreloadReady and showPreloaded compare its
     * local class name with the caller's, and Unity ads and showLoaded's delay screen run on it.
     */
    private static Activity hostActivity;
    /**
     * Handle to the "grape" preferences that most public methods reassign before use; show and the
     * ad callbacks read whatever handle was stored here last.
     */
    private static SharedPreferences prefs;
    /**
     * The three network names that init reads from preferences; adNetwork is compared with each of
     * them in turn to choose a branch.
     */
    private static String admobNetwork;
    private static String facebookNetwork;
    private static String unityNetwork;
    /**
     * setNetwork lower-cases this value, but the stored names it is compared with are used exactly
     * as read, so they must already be lower case for any branch to match.
     */
    private static String adNetwork;
    /**
     * Tells show which objects to use: showLoaded sets it to true and showPreloaded sets it to
     * false.
     */
    private static boolean showingLoaded;
    /**
     * Activity passed to showPreloaded, which starts its delay screen from here.
     */
    private static Activity currentActivity;
    /**
     * Ad created by loadAndShow; admobAdPreload is the separate ad created by preload, so the two
     * paths never replace each other's object.
     */
    private static InterstitialAd admobAd;
    public static InterstitialAd admobAdPreload;
    /**
     * The Facebook pair follows the same split: facebookAd belongs to loadAndShow and
     * facebookAdPreload to preload.
     */
    private static com.facebook.ads.InterstitialAd facebookAd;
    private static com.facebook.ads.InterstitialAd facebookAdPreload;
    /**
     * Set once in init and used both to start the delay screen and to recognise its result in
     * onActivityResult.
     */
    private static int requestCode;
    /**
     * A new request is built for every AdMob load and kept here.
     */
    private static AdRequest adRequest;
    private static String empty;
    /**
     * Fallback text for the "allegro" read in init, so it must also parse as an integer when
     * "allegro" is absent.
     */
    private static String allegroDefault;
    /**
     * Tag last passed to showPreloaded or showLoaded.
     */
    public static String shownTag;
    /**
     * Tag under which clicks on loadAndShow ads are counted. The callbacks read it when the click
     * happens, so a later loadAndShow changes the tag an earlier ad's click is counted under.
     */
    public static String loadTag;
    /**
     * Game and placement ids split from the "gameId#placementId" string, one pair for loadAndShow
     * and one for preload; both are reset to "" before each split.
     */
    public static String unityPlacement = "";
    public static String unityGameId = "";
    public static String unityPreloadPlacement = "";
    public static String unityPreloadGameId = "";
    /**
     * Tag from the latest loadAndShow or preload call.
     */
    public static String lastTag;
    public static String preloadTag;
    /**
     * Read from "shoulders" in init and appended to error codes and messages in logs and toasts.
     */
    private static String errorSuffix;

    /**
     * Must run before any load, show or readiness check; a null argument throws
     * NullPointerException here, where nothing catches it.
     */
    public static void setNetwork(String network){
        adNetwork = network.toLowerCase();
    }

    /**
     * Only the first call does any work, because afterwards facebookNetwork holds the non-null
     * string from getString. If the parse below throws, facebookNetwork is already set, so a
     * second call skips the block and dash stays null.
     */
    public static void init(Activity activity){
        if(facebookNetwork == null) {

            prefs = activity.getSharedPreferences("grape", Context.MODE_PRIVATE);
            // Resets the load counter only on the first call; later init calls keep it.
            loadCount = 0;

            empty = "";
            errorSuffix = prefs.getString("shoulders", empty);
            allegroDefault = prefs.getString("anyone", empty);
            facebookNetwork = prefs.getString("faux", empty);
            admobNetwork = prefs.getString("walden", empty);
            unityNetwork = prefs.getString("establish", empty);

            // This throws NumberFormatException unless the stored value, or the "anyone" fallback,
            // is a decimal integer. The result is the request code that onActivityResult matches.
            requestCode = Integer.parseInt(prefs.getString("allegro", allegroDefault));
            // shownToday, clickedToday and the counters below strip this from the date, so they throw
            // NullPointerException on replace until this method has run.
            dash = "-";
        }
    }

    /*
    get Number of Ads filled
     */
    public static long shownToday(Activity activity,String key){

        // Counters are kept per day: the date without dashes is part of the key
        key = "creme" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + key;
        prefs = activity.getSharedPreferences("grape", Context.MODE_PRIVATE);
        // java.sql.Date prints yyyy-mm-dd in the default time zone, so the key is "creme", eight
        // digits and the tag, and the count starts again at local midnight. It returns 0 when
        // nothing was counted for this tag today. showPreloaded and showLoaded write the same
        // keys.
        return prefs.getLong(key,0);
    }


    /*
    get Number of Ads Clicked
     */
    public static long clickedToday(Activity activity,String key){

        // This uses the same daily key scheme as shownToday, but with the "vamadeva" prefix for
        // clicks.
        key = "vamadeva" + new Date(System.currentTimeMillis()).toString().replace(dash,empty) + key;
        prefs = activity.getSharedPreferences("grape", Context.MODE_PRIVATE);
        // Returns the count that the AdMob leave-application callbacks, the Facebook click
        // callbacks and the Unity finish callbacks add to under the same daily key.
        return prefs.getLong(key,0);
    }

    /*
    Should the Interstitial Ad show?
     */
    public static Boolean shouldShowAd(Activity activity,String adTag,Long hitsBeforeFirst,Long hitStep, Long maxAds) {
        prefs = activity.getSharedPreferences("grape", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The hit counter key has no date in it, so hits keep adding up across days until
        // something removes the key.
        String keySuffix = "chief" +adTag;


        // Count this hit
        Long hitNo = prefs.getLong(keySuffix, 0) + 1;
        // The hit is stored before the gate is checked, so every call counts whether or not it
        // returns true.
        editor.putLong(keySuffix, hitNo);
        editor.apply();

        prefs = activity.getSharedPreferences("grape", Context.MODE_PRIVATE);
        // Nothing in this file writes "chakrapani" keys; when none is stored the count is 0, and
        // the limit passes whenever maxAds is above 0.
        Long adCount =  prefs.getLong("chakrapani"+adTag, 0);

        // Do check hit no
        Long remainder = hitNo - hitsBeforeFirst - 1;

        // The gate needs three things: the hit count has passed hitsBeforeFirst, the hits since then fall
        // on a step of hitStep, and fewer than maxAds ads are counted. With
        // hitsBeforeFirst=2 and hitStep=3, hits 3, 6 and 9 give remainders 0, 3 and 6 and return
        // true, while hits 1, 2, 4 and 5 return false. The modulo is only reached once hitNo >
        // hitsBeforeFirst, so a hitStep of 0 throws ArithmeticException from that hit on. A null
        // Long argument throws NullPointerException on unboxing.
        if (hitNo > hitsBeforeFirst && remainder % hitStep == 0 && adCount < maxAds){
            // With hitsBeforeFirst=0 and hitStep=1, remainder is hitNo-1 and is divisible by 1, so
            // every call returns true while adCount stays below maxAds.
            return true;
        }

        return false;
    }


    /*
    Load an Interstitial Ad and show it as soon as it is loaded
    */
    public static void loadAndShow(final String adNetworkId, final Activity activity, final Long timeDelay, final String adTag) {

        prefs = activity.getSharedPreferences("grape", Context.MODE_PRIVATE);

        // Failures thrown while the load is being set up are caught below; the listener callbacks
        // run later, outside this try.
        try{

            // The callbacks read these statics when they fire, not when they are registered, so
            // another loadAndShow or preload before they fire changes the activity and tag they
            // use.
            hostActivity = activity;
            toastContext = activity;
            loadTag = adTag;
            lastTag = adTag;
            // isPreloadReady treats a count of 0 as "nothing requested yet". This count is raised
            // before loading starts, whether or not the load later succeeds.
            loadCount = loadCount + 1;

            // adNetwork is null until setNetwork runs. The NullPointerException then lands in the
            // catch below.
            if(adNetwork.equals(admobNetwork)){

                // admob network

                admobAd = new InterstitialAd(activity);
                admobAd.setAdUnitId(adNetworkId);

                adRequest = new AdRequest.Builder().build();

                // The listener calls showLoaded, and show() then uses the static admobAd, which is
                // the newest ad if loadAndShow ran again before this load finished.
                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // release sets admobAd to null, so a load that finishes after release
                        // shows nothing.
                        if(admobAd != null){
                            // AdMob shows through showLoaded, which counts the impression and may
                            // first run the delay screen. The Facebook branch shows directly on
                            // load without counting one.
                            showLoaded(hostActivity, timeDelay, adTag);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // Log error
                        System.out.println(errorCode + errorSuffix);

                        // The toast appears only when the "physically" preference is true;
                        // otherwise the error goes only to standard output.
                        if(prefs.getBoolean("physically", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    // The AdMob branch counts a click when the ad sends the user out of the app,
                    // not when the ad opens.
                    @Override
                    public void onAdLeftApplication() {

                        // Count the click for today

                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        // The key is rebuilt from loadTag at click time, with the same "vamadeva"
                        // scheme that clickedToday reads.
                        String adKey = "vamadeva" + today.replace(dash,empty) + loadTag;
                        editor.putLong(adKey, prefs.getLong(adKey,0) + 1);

                        // A second counter sums clicks for all tags under the tag stored as
                        // "homme". If that tag equals loadTag, both puts write one key and both
                        // read the old stored value, so the count rises by one, not two.
                        String allAdsKey = "vamadeva" + today.replace(dash,empty) + prefs.getString("homme",empty);
                        editor.putLong(allAdsKey, prefs.getLong(allAdsKey,0) + 1);
                        editor.apply();

                        // Replaces the shared handle with one taken from hostActivity, the
                        // activity of the latest load.
                        prefs = hostActivity.getSharedPreferences("grape", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });

                // The load runs asynchronously; the result arrives through onAdLoaded or
                // onAdFailedToLoad above.
                admobAd.loadAd(adRequest);

            }else if(adNetwork.equals(facebookNetwork)){

                // facebook network

                facebookAd = new com.facebook.ads.InterstitialAd(activity, adNetworkId);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // Ad error callback
                        System.out.println(adError.getErrorMessage());

                        if(prefs.getBoolean("physically", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if(facebookAd != null){
                            // This shows the loaded object directly rather than through show(), so
                            // "witness" is not updated on this path.
                            facebookAd.show();
                        }
                    }

                    // Facebook reports clicks directly, and they are counted under loadTag with
                    // the same pair of keys as the AdMob branch.
                    @Override
                    public void onAdClicked(Ad ad) {

                        // Count the click for today

                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String adKey = "vamadeva" + today.replace(dash,empty) + loadTag;
                        editor.putLong(adKey, prefs.getLong(adKey,0) + 1);

                        String allAdsKey = "vamadeva" + today.replace(dash,empty) + prefs.getString("homme",empty);
                        editor.putLong(allAdsKey, prefs.getLong(allAdsKey,0) + 1);
                        editor.apply();

                        prefs = hostActivity.getSharedPreferences("grape", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                facebookAd.loadAd();

            }else if(adNetwork.equals(unityNetwork)){

                // unity network: id is "gameId#placementId"

                 String[] unityIds = adNetworkId.split("#");
                 // The reset means a malformed id leaves both values empty instead of the ids from
                 // the previous call.
                 unityGameId = "";
                 unityPlacement = "";

                // Exactly one '#' is needed: "123#video" gives game id "123" and placement
                // "video". "123" gives length 1, and "1#2#3" gives length 3; both reach the else
                // branch. "123#" also gives length 1, because split drops the empty string at the
                // end.
                if(unityIds.length == 2){

                    unityGameId = unityIds[0];
                    unityPlacement = unityIds[1];

                     // If the placement is already ready, it is shown without initialising again.
                     if(!UnityAds.isReady(unityPlacement)){

                         // initialize receives the "physically" flag as its test-mode argument.
                         // Its listener shows the ad once the stored placement reports ready.
                         UnityAds.initialize(hostActivity,unityGameId, new IUnityAdsListener() {
                             @Override
                             public void onUnityAdsReady(String s) {

                                 // Unity Ad Ready
                                 if(s.equals(unityPlacement)){
                                     // s names the placement that became ready. It is compared
                                     // with unityPlacement as it stands at callback time, so a
                                     // later loadAndShow changes which placement this shows.
                                     UnityAds.show(hostActivity,unityPlacement);
                                 }
                             }

                             @Override
                             public void onUnityAdsStart(String s) {

                             }

                             @Override
                             public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                                 // Completed and failed plays are counted as clicks; skipped plays are not

                                 if(finishState == UnityAds.FinishState.COMPLETED){
                                     // The count goes under loadTag as it stands when the play
                                     // ends, not when it started.
                                     SharedPreferences.Editor editor = prefs.edit();
                                     String today = new Date(System.currentTimeMillis()).toString();
                                     String adKey = "vamadeva" + today.replace(dash,empty) + loadTag;
                                     editor.putLong(adKey, prefs.getLong(adKey,0) + 1);

                                     String allAdsKey = "vamadeva" + today.replace(dash,empty) + prefs.getString("homme",empty);
                                     editor.putLong(allAdsKey, prefs.getLong(allAdsKey,0) + 1);
                                     editor.apply();

                                     prefs = hostActivity.getSharedPreferences("grape", Context.MODE_PRIVATE);

                                 }else if(finishState == UnityAds.FinishState.ERROR){

                                     SharedPreferences.Editor editor = prefs.edit();
                                     String today = new Date(System.currentTimeMillis()).toString();
                                     String adKey = "vamadeva" + today.replace(dash,empty) + loadTag;
                                     editor.putLong(adKey, prefs.getLong(adKey,0) + 1);

                                     String allAdsKey = "vamadeva" + today.replace(dash,empty) + prefs.getString("homme",empty);
                                     editor.putLong(allAdsKey, prefs.getLong(allAdsKey,0) + 1);
                                     editor.apply();

                                     prefs = hostActivity.getSharedPreferences("grape", Context.MODE_PRIVATE);

                                 }
                             }

                             @Override
                             public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                                 //Unity Ad error
                                 System.out.println(s);

                                 if(prefs.getBoolean("physically", false)) {
                                     Toast.makeText(toastContext,s,Toast.LENGTH_LONG).show();
                                 }
                             }
                         },prefs.getBoolean("physically",false));
                     }else{
                         // A placement that is already ready is shown at once. Neither this path
                         // nor the ready callback above adds a shown count.
                         UnityAds.show(hostActivity,unityPlacement);
                     }

                }else{

                    // With a malformed id nothing loads; the "hooded" string is toasted only when
                    // the flag is set.
                    if(prefs.getBoolean("physically", false)) {
                        Toast.makeText(toastContext,prefs.getString("hooded",empty),Toast.LENGTH_LONG).show();
                    }
                }
            }

        }catch (final Exception ex){

            // getMessage may be null, in which case "null" is printed.
            System.out.println(ex.getMessage());
            if(prefs.getBoolean("physically", false)) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
    Preload Interstitial Ads
     */
    public static void preload(String adNetworkId, final Activity activity, String adTag) {

        // The preload path sets state the same way as loadAndShow but shows nothing; display waits
        // for showPreloaded.
        prefs = activity.getSharedPreferences("grape", Context.MODE_PRIVATE);


        try{

            hostActivity = activity;
            toastContext = activity;
            // Clicks on preloaded ads are counted under preloadTag. Shows counted in showPreloaded use the
            // tag passed there.
            preloadTag = adTag;
            lastTag = adTag;
            // Raising the count here lets isPreloadReady pass its first check even if the load
            // later fails.
            loadCount = loadCount + 1;

            if(adNetwork.equals(admobNetwork)){

                // admob network

                admobAdPreload = new InterstitialAd(activity);
                admobAdPreload.setAdUnitId(adNetworkId);

                adRequest = new AdRequest.Builder().build();

                admobAdPreload.setAdListener(new AdListener() {
                    // Nothing happens on load; isPreloadReady asks isLoaded instead.
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // Log error

                        Log.e("consumer",errorCode + errorSuffix);

                        if(prefs.getBoolean("physically", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                        // Count the click for today

                        SharedPreferences.Editor editor = prefs.edit();

                        String today = new Date(System.currentTimeMillis()).toString();
                        // Clicks on preloaded AdMob ads are counted under preloadTag, which the
                        // next preload call replaces.
                        String adKey = "vamadeva" + today.replace(dash, empty) + preloadTag;

                        editor.putLong(adKey, prefs.getLong(adKey,0) + 1);

                        // All Ads

                        String allAdsKey = "vamadeva" + today.replace(dash,empty) + prefs.getString("homme",empty);
                        editor.putLong(allAdsKey, prefs.getLong(allAdsKey,0) + 1);
                        editor.apply();

                        prefs = hostActivity.getSharedPreferences("grape", Context.MODE_PRIVATE);


                    }

                    @Override
                    public void onAdClosed() {


                    }
                });

                // Replaces the previous preloaded AdMob ad whether or not that one was shown.
                admobAdPreload.loadAd(adRequest);

            }else if(adNetwork.equals(facebookNetwork)){

                // facebook network

                facebookAdPreload = new com.facebook.ads.InterstitialAd(activity, adNetworkId);
                facebookAdPreload.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // Ad error callback
                        Log.e("consumer",adError.getErrorMessage() + errorSuffix);

                        if(prefs.getBoolean("physically", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                    // Loaded state is read later through isAdLoaded in isPreloadReady.
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        // Count the click for today

                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String adKey = "vamadeva" + today.replace(dash,empty) + preloadTag;
                        editor.putLong(adKey, prefs.getLong(adKey,0) + 1);

                        String allAdsKey = "vamadeva" + today.replace(dash,empty) + prefs.getString("homme",empty);
                        editor.putLong(allAdsKey, prefs.getLong(allAdsKey,0) + 1);
                        editor.apply();

                        prefs = hostActivity.getSharedPreferences("grape", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                facebookAdPreload.loadAd();

            }else if(adNetwork.equals(unityNetwork)){

                // unity network: id is "gameId#placementId"

                String[] unityIds = adNetworkId.split("#");
                // The reset means a malformed id leaves both fields empty, and isPreloadReady then
                // checks an empty placement.
                unityPreloadGameId = "";
                unityPreloadPlacement = "";

                // Unlike loadAndShow, a malformed id here is silently ignored.
                if(unityIds.length == 2){

                    unityPreloadGameId = unityIds[0];
                    unityPreloadPlacement = unityIds[1];

                    // An already-ready placement needs nothing further, because isPreloadReady
                    // calls UnityAds.isReady itself.
                    if(!UnityAds.isReady(unityPreloadPlacement)){

                        // Unlike loadAndShow's listener, this one does nothing when an ad becomes
                        // ready, so display waits for showPreloaded.
                        UnityAds.initialize(hostActivity,unityPreloadGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {

                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                                // Completed and failed plays are counted as clicks; skipped plays are not

                                if(finishState == UnityAds.FinishState.COMPLETED){
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    // Plays of preloaded Unity ads are counted under preloadTag.
                                    String adKey = "vamadeva" + today.replace(dash,empty) + preloadTag;
                                    editor.putLong(adKey, prefs.getLong(adKey,0) + 1);

                                    String allAdsKey = "vamadeva" + today.replace(dash,empty) + prefs.getString("homme",empty);
                                    editor.putLong(allAdsKey, prefs.getLong(allAdsKey,0) + 1);
                                    editor.apply();

                                    prefs = hostActivity.getSharedPreferences("grape", Context.MODE_PRIVATE);

                                }else if(finishState == UnityAds.FinishState.ERROR){

                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String adKey = "vamadeva" + today.replace(dash,empty) + preloadTag;
                                    editor.putLong(adKey, prefs.getLong(adKey,0) + 1);

                                    String allAdsKey = "vamadeva" + today.replace(dash,empty) + prefs.getString("homme",empty);
                                    editor.putLong(allAdsKey, prefs.getLong(allAdsKey,0) + 1);
                                    editor.apply();

                                    prefs = hostActivity.getSharedPreferences("grape", Context.MODE_PRIVATE);

                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                                //Unity Ad error
                                System.out.println(s);

                                if(prefs.getBoolean("physically", false)) {
                                    Toast.makeText(toastContext,s,Toast.LENGTH_LONG).show();
                                }
                            }
                        },prefs.getBoolean("physically",false));
                    }

                }

            }else{

                if(prefs.getBoolean("physically", false)) {
                    // Here the "hooded" text is read through a fresh preferences handle from
                    // toastContext instead of prefs.
                    Toast.makeText(toastContext,toastContext.getSharedPreferences("grape",Context.MODE_PRIVATE).getString("hooded",empty),Toast.LENGTH_LONG).show();
                }
            }

        }catch (final Exception ex){

            System.out.println(ex.getMessage());

            // Preload failures go both to standard output and to the log under "consumer".
            Log.e("consumer",ex.getMessage() + errorSuffix);

            if(prefs.getBoolean("physically", false)) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Reports whether a preloaded ad can be shown in the given activity, and returns false for
     * every failure instead of throwing.
     */
    public static boolean isPreloadReady(Activity activity){

        if(hostActivity == null) return false;

        if(activity == null) return false;

        prefs = activity.getSharedPreferences("grape", Context.MODE_PRIVATE);

        // Preloaded ads belong to the activity they were loaded with, compared by local class
        // name, so a new instance of the same activity class also matches.
        if(!hostActivity.getLocalClassName().equals(activity.getLocalClassName())) return false;

        try{

            // This is false until loadAndShow or preload has run once in this process.
            if(loadCount == 0) return false;

            if(adNetwork.equals(admobNetwork)){

                //Admob

                if(admobAdPreload == null) return false;

                // True only after the AdMob preload has finished loading.
                return admobAdPreload.isLoaded();

            }else if(adNetwork.equals(facebookNetwork)){

                //Facebook

                if(facebookAdPreload == null) return false;

                // After release, facebookAdPreload has been destroyed but is still referenced, and
                // this asks the destroyed object.
                return  facebookAdPreload.isAdLoaded();

            }else if(adNetwork.equals(unityNetwork)){

                //Unity

                return UnityAds.isReady(unityPreloadPlacement);
            }else{

                // An unknown network name returns false after the optional toast.
                if(prefs.getBoolean("physically", false)) {
                    Toast.makeText(appContext,prefs.getString("hooded",empty),Toast.LENGTH_LONG).show();
                }

            }
        }catch (Exception ex){

            Log.e("consumer",ex.getMessage() + errorSuffix);

            if(prefs.getBoolean("physically", false)) {
                Toast.makeText(appContext,ex.getMessage(),Toast.LENGTH_LONG).show();
            }
        }

        return false;


    }

    /**
     * This shows the preloaded ad. hostActivity must be set by preload or loadAndShow first, or the
     * NullPointerException is caught below.
     */
    public static void showPreloaded(Activity activity, long timeDelay,String adTag) {

        // The fresh preferences handle is taken before the try, so the catch below can always read
        // the flag.
        prefs = activity.getSharedPreferences("grape",Context.MODE_PRIVATE);

        // false makes show() pick the preloaded objects rather than the ones from loadAndShow.
        showingLoaded = false;

        try{

            currentActivity = activity;
            // appContext is set here before the activity check, so later toasts in isPreloadReady
            // and show have a context.
            appContext = currentActivity.getApplicationContext();

            // If the caller's activity class differs from the one used for loading, the "brush"
            // string is toasted when the flag is set, and nothing is counted or shown.
            if(!hostActivity.getLocalClassName().equals(currentActivity.getLocalClassName())) {

                if(prefs.getBoolean("physically", false)) {
                    Toast.makeText(appContext,prefs.getString("brush",empty),Toast.LENGTH_LONG).show();
                }

                return;
            }

            shownTag = adTag;

            // Count the shown ad for today

            SharedPreferences.Editor editor = prefs.edit();
            String today = new Date(System.currentTimeMillis()).toString();
            String adKey = "creme" + today.replace(dash,empty) + adTag;
            editor.putLong(adKey, prefs.getLong(adKey,0) + 1);

            // The count is written before the ad is shown, so it is added even when the delay
            // screen does not return RESULT_OK or show() finds no preloaded object.
            String allAdsKey = "creme" + today.replace(dash,empty) + prefs.getString("homme", empty);
            editor.putLong(allAdsKey, prefs.getLong(allAdsKey,0) + 1);
            editor.apply();

            prefs = activity.getSharedPreferences("grape",Context.MODE_PRIVATE);

            // A nonzero delay first opens borrower for a result. The ad appears only if onActivityResult
            // later receives RESULT_OK with the matching request code.
            if(timeDelay != 0){

                // timeDelay goes to borrower under the "diagrams" extra, together with the stored
                // "mortgage" string.
                Intent delayIntent = new Intent(appContext, borrower.class);
                delayIntent.putExtra("diagrams", timeDelay);
                delayIntent.putExtra("mortgage", prefs.getString("mortgage",empty));
                // The result goes to currentActivity, so that activity must pass it on to
                // InterstitialAds.onActivityResult for show() to run.
                currentActivity.startActivityForResult(delayIntent, requestCode);

            }else{

                // A delay of 0 shows at once, using the preloaded objects chosen by
                // showingLoaded=false.
                show();

            }

        }catch (Exception ex){

            Log.e("consumer",ex.getMessage() + errorSuffix);

            if(prefs.getBoolean("physically", false)) {
                Toast.makeText(appContext,ex.getMessage(),Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * This path is used by loadAndShow's AdMob load callback. It shows the ad just loaded there.
     */
    public static void showLoaded(Activity activity, long timeDelay,String adTag) {

        // Counting and the choice between delay and immediate show follow showPreloaded, but there
        // is no activity-class check.
        prefs = activity.getSharedPreferences("grape", Context.MODE_PRIVATE);

        // true makes show() pick admobAd, facebookAd or unityPlacement.
        showingLoaded = true;

        try{

            shownTag = adTag;

            // Count the shown ad for today

            SharedPreferences.Editor editor = prefs.edit();
            String today = new Date(System.currentTimeMillis()).toString();
            // The shown count goes under adTag, which loadAndShow's AdMob listener passes as its
            // own tag.
            String adKey = "creme" + today.replace(dash,empty) + adTag;

            editor.putLong(adKey, prefs.getLong(adKey,0) + 1);

            String allAdsKey = "creme" + today.replace(dash,empty) + prefs.getString("homme",empty);
            editor.putLong(allAdsKey, prefs.getLong(allAdsKey,0) + 1);
            editor.apply();

            prefs = activity.getSharedPreferences("grape", Context.MODE_PRIVATE);

            if(timeDelay != 0){

                // Only this delayed path copies "preserved" into "witness" before the delay
                // screen. show() later overwrites it with "eaten".
                prefs.edit().putString("witness",prefs.getString("preserved",empty)).apply();

                // The intent is built from toastContext, but the result goes to hostActivity. Both
                // are the activity last given to loadAndShow or preload.
                Intent delayIntent = new Intent(toastContext, borrower.class);
                delayIntent.putExtra("diagrams", timeDelay);
                delayIntent.putExtra("mortgage", prefs.getString("mortgage",empty));
                // hostActivity has to forward its result to onActivityResult, just like
                // currentActivity in showPreloaded.
                hostActivity.startActivityForResult(delayIntent, requestCode);

            }else{

                show();

            }

        }catch (Exception ex){

            // This catch only toasts when the flag is set; it neither prints nor logs.
            if(prefs.getBoolean("physically", false)) {
                Toast.makeText(toastContext,ex.getMessage(),Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * AdMob ads are only dereferenced. Facebook ads are destroyed, but their references stay, so
     * isPreloadReady still reaches them. Unity keeps nothing to release.
     */
    public static void release(Activity activity){

        try{
            // If setNetwork never ran, nothing is released.
            if(adNetwork != null){

                if(adNetwork.equals(admobNetwork)){

                    if(admobAdPreload != null){
                        // Setting the field to null stops the AdMob listener from showing the ad
                        // if its load completes afterwards.
                        admobAdPreload = null;
                    }
                    if(admobAd != null){
                        admobAd = null;
                    }

                }else if(adNetwork.equals(facebookNetwork)){

                    if(facebookAdPreload != null) {
                        // destroy is called on both Facebook objects that exist; nulling them is
                        // left out here.
                        facebookAdPreload.destroy();
                    }
                    if(facebookAd != null){
                        facebookAd.destroy();
                    }
                }else if(adNetwork.equals(unityNetwork)){

                }else{

                    // An unknown network name only produces the optional "hooded" toast.
                    if(prefs.getBoolean("physically", false)) {
                        Toast.makeText(activity,prefs.getString("hooded",empty),Toast.LENGTH_LONG).show();
                    }

                }
            }
        }catch (Exception ex){

            Log.e("consumer",ex.getMessage());

            if(prefs.getBoolean("physically", false)) {
                Toast.makeText(activity,ex.getMessage(),Toast.LENGTH_LONG).show();
            }

        }


    }

    /**
     * The parameter hides the static field, so the stored code has to be named through the class.
     */
    static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other result, such as a cancelled delay screen, leaves the ad unshown, although
        // showPreloaded or showLoaded has already counted it.
        if(requestCode == InterstitialAds.requestCode && resultCode == Activity.RESULT_OK) {

            show();
        }
    }

    /**
     * Uses prefs as last assigned by the calling path, and depends on showingLoaded having been
     * set by showLoaded or showPreloaded before the delay screen started.
     */
    static void show()
    {
        try {

            // The "eaten" value is written to "witness" just before each show call below, so
            // "witness" changes only on the branches that actually call show.
            String witness = prefs.getString("eaten",empty);

            if(adNetwork.equals(admobNetwork)){

                if(showingLoaded) {

                    // If release has set the AdMob object to null, this does nothing and writes no
                    // "witness".
                    if(admobAd != null) {

                        prefs.edit().putString("witness", witness).apply();
                        admobAd.show();

                    }

                }else{

                    if(admobAdPreload != null){

                        prefs.edit().putString("witness", witness).apply();
                        admobAdPreload.show();

                    }
                }

            }else if(adNetwork.equals(facebookNetwork)){

                if(showingLoaded) {

                    if (facebookAd != null) {

                        prefs.edit().putString("witness", witness).apply();
                        facebookAd.show();

                    }
                }else{

                    if(facebookAdPreload != null){
                        prefs.edit().putString("witness", witness).apply();
                        facebookAdPreload.show();
                    }

                }

            }else if(adNetwork.equals(unityNetwork)){

                // The Unity branches write "witness" without checking the placement, so it is
                // updated even when the placement is empty.
                if(showingLoaded) {

                    prefs.edit().putString("witness", witness).apply();
                    // The loaded path shows unityPlacement and the preloaded path shows
                    // unityPreloadPlacement, each on hostActivity.
                    UnityAds.show(hostActivity,unityPlacement);

                }else{

                    prefs.edit().putString("witness", witness).apply();
                    UnityAds.show(hostActivity,unityPreloadPlacement);
                }
            }
            else{

                // An adNetwork that matches none of the three names shows nothing and only
                // produces the optional toast.
                if(prefs.getBoolean("physically", false)) {
                    Toast.makeText(appContext,prefs.getString("hooded",empty),Toast.LENGTH_LONG).show();
                }

            }

        } catch (Exception ex) {
                // A null adNetwork or a failing show call ends up here and is logged under
                // "consumer".
                Log.e("consumer",ex.getMessage());
                if(prefs.getBoolean("physically", false)) {
                    Toast.makeText(appContext,ex.getMessage(),Toast.LENGTH_LONG).show();
                }
        }
    }

}
