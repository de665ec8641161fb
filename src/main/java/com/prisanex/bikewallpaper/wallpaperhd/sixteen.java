/*
 * Builds a screen of eight text-and-image rows whose labels and link targets are all read from the
 * "grape" preferences, so what it shows depends on values stored there before it opens. Tapping an
 * image calls openStorePage, which opens a view link made from a stored prefix plus that row's stored id,
 * preferring the one installed app whose package matches the stored package name. The options menu
 * sends a share intent built from the same stored values. At the end of onCreate a JSON record
 * under "yarn" is parsed into an AdConfig, turned into an AdSlot, and handed to InterstitialAds when
 * several counters and flags allow; InterstitialAds also receives every activity result.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class sixteen extends Activity {
    /**
     * Cached once in onCreate; failures is passed to every InterstitialAds call, harp is copied back under
     * witness, and empty is the default for each lookup, so a missing key yields an empty string
     * rather than null.
     */
    String harp, failures, wages,empty;

    /**
     * marketPrefix and shareText are the link prefixes openStorePage joins with a row id, packageName
     * selects which resolver openStorePage targets, and shareType is the MIME type of the share intent.
     */
    String marketPrefix, packageName, shareText, shareType,mole,chamber;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Finishes the activity; its public View-taking signature is the one a layout onClick
     * attribute binds to.
     */
    public void exits(View v)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lund);
        Button exit = findViewById(R.id.mckinney);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // The click listeners below call prefs again at tap time, so they read the values current
        // then, not the ones present at creation.
        prefs = getSharedPreferences("grape", Context.MODE_PRIVATE);
        empty="";
        harp = prefs.getString("harp", empty);
        failures = prefs.getString("failures", empty);
        marketPrefix = prefs.getString("matthews", empty);
        shareText = prefs.getString("surrounds", empty);
        chamber = prefs.getString("chamber", empty);
        mole= prefs.getString("mole", empty);
        packageName = prefs.getString("fifa", empty);
        shareType = prefs.getString("lithium", empty);
        wages = prefs.getString("wages", empty);
        // apply writes asynchronously, so the copy of harp into witness may not yet be on disk
        // when onCreate continues.
        getSharedPreferences("grape", Context.MODE_PRIVATE)
                .edit().putString("witness", harp).apply();

        // Each of the eight blocks below pairs a message text, a caption and a clickable image;
        // every caption shows the same finance value, while each image has its own id key, e.g.
        // the first passes havish to openStorePage.
        TextView msgContent = findViewById(R.id.indoors);
        msgContent.setText(prefs.getString("juvenile", empty));
        TextView title = findViewById(R.id.knights);
        title.setText(prefs.getString("nathin", empty));
        ImageView icon1 = findViewById(R.id.markup);
        TextView caption1 = findViewById(R.id.faraz);
        caption1.setText(prefs.getString("finance",empty));
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is looked up on each tap, so a change to havish while this screen is open
                // applies on the next tap.
                openStorePage(sixteen.this, prefs.getString("havish",empty));
            }
        });

        TextView msgContent2 = findViewById(R.id.waves);
        msgContent2.setText(prefs.getString("boil", empty));
        ImageView icon2 = findViewById(R.id.crafts);
        TextView caption2 = findViewById(R.id.lighting);
        caption2.setText(prefs.getString("finance",empty));
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(sixteen.this, prefs.getString("mukunda",empty));
            }
        });

        TextView msgContent3 = findViewById(R.id.kalap);
        msgContent3.setText(prefs.getString("vending", empty));
        ImageView icon3 = findViewById(R.id.bharat);
        TextView caption3 = findViewById(R.id.investing);
        caption3.setText(prefs.getString("finance",empty));
        icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(sixteen.this, prefs.getString("lange",empty));
            }
        });
        TextView msgContent4 = findViewById(R.id.infocus);
        msgContent4.setText(prefs.getString("macros", empty));
        ImageView icon4 = findViewById(R.id.redirect);
        TextView caption4 = findViewById(R.id.pgsql);
        caption4.setText(prefs.getString("finance",empty));
        icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(sixteen.this, prefs.getString("cannes",empty));
            }
        });
        TextView msgContent5 = findViewById(R.id.polished);
        msgContent5.setText(prefs.getString("sopan", empty));
        ImageView icon5 = findViewById(R.id.oldies);
        TextView caption5 = findViewById(R.id.nepal);
        caption5.setText(prefs.getString("finance",empty));
        icon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(sixteen.this, prefs.getString("architects",empty));
            }
        });
        TextView msgContent6 = findViewById(R.id.therapies);
        msgContent6.setText(prefs.getString("herbert", empty));
        ImageView icon6 = findViewById(R.id.lettuce);
        TextView caption6 = findViewById(R.id.shailendra);
        caption6.setText(prefs.getString("finance",empty));
        icon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(sixteen.this, prefs.getString("defeat",empty));
            }
        });
        TextView msgContent7 = findViewById(R.id.bucks);
        msgContent7.setText(prefs.getString("deployed", empty));
        ImageView icon7 = findViewById(R.id.hara);
        TextView caption7 = findViewById(R.id.aashay);
        caption7.setText(prefs.getString("finance",empty));
        icon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(sixteen.this, prefs.getString("causing",empty));
            }
        });
        TextView msgContent8 = findViewById(R.id.galloway);
        msgContent8.setText(prefs.getString("simulate", empty));
        ImageView icon8 = findViewById(R.id.eclectic);
        TextView caption8 = findViewById(R.id.utilizes);
        caption8.setText(prefs.getString("finance",empty));
        icon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(sixteen.this, prefs.getString("assembler",empty));
            }
        });





        findViewById(R.id.mainLL).setBackgroundColor(Color.BLACK);

        Gson gson = new Gson();
        // Only tiger41 of the parsed AdConfig is used on this screen.
        AdConfig config = gson.fromJson(prefs.getString("yarn", empty), AdConfig.class);

        // With no record stored the empty string parses to null, so an empty record stands in.
        if (config == null) {
            config = new AdConfig();
        }

        // A JSON record without tiger41 leaves the field null, so it is swapped for an empty
        // string before AdSlot receives it.
        if (config.tiger41 == null) {
            config.tiger41 = empty;
        }

        // init is called with this activity before any of the InterstitialAds queries below.
        InterstitialAds.init(this);
        AdSlot slot = new AdSlot(config.tiger41);

        // All four checks must pass: both InterstitialAds counts for failures strictly below the AdSlot
        // limits maxShows and maxClicks, catalogue still under 1 (default 0), and desks true (default
        // false). For example, a count of 3 against maxShows of 3 fails, since the comparison is
        // strict.
        if (InterstitialAds.shownToday(this, failures) < slot.maxShows && InterstitialAds.clickedToday(this, failures) < slot.maxClicks && prefs.getLong("catalogue", 0) < 1
                && prefs.getBoolean("desks", false)) {

            // setNetwork and then loadAndShow run only when shouldShowAd returns true for failures and the
            // hitsBeforeFirst, hitStep and maxAds values.
            if (InterstitialAds.shouldShowAd(this, failures, slot.hitsBeforeFirst, slot.hitStep, slot.maxAds)) {
                InterstitialAds.setNetwork(slot.network);
                InterstitialAds.loadAndShow(slot.adId, this, slot.delay, failures);
            }
        }


    }
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // The share branch below is reachable only if the evolution menu contains an item with
            // id action_share.
            getMenuInflater().inflate(R.menu.evolution, menu);
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();

            if (id == R.id.action_share) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The text is shareText with this app's own package name appended, e.g. a
                // shareText of "get " gives "get " followed by getPackageName().
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText
                        + getPackageName());
                sendIntent.setType(shareType);

                startActivity(sendIntent);

                return true;
            }
            return super.onOptionsItemSelected(item);
        }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds an ACTION_VIEW intent for marketPrefix + packageUrl and asks PackageManager which
     * activities can handle it. The first resolver whose package equals the stored packageName is
     * targeted and started, ending the loop; if none matches, including when the list is empty, a
     * second view link made of shareText + packageUrl is started with no fixed target.
     */
    public void openStorePage(Context context, String packageUrl) {
        boolean appFound = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix
                + packageUrl));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            // This local shadows the packageName field, which is why the comparison uses
            // this.packageName.
            String packageName = info.activityInfo.applicationInfo.packageName;
            if (packageName.equals(this.packageName)) {
                ActivityInfo a = info.activityInfo;
                ComponentName component = new ComponentName(
                        a.applicationInfo.packageName, a.name);
                // NEW_TASK lets the launch work from any Context, not only an Activity;
                // RESET_TASK_IF_NEEDED and CLEAR_TOP bring the target's task forward and remove
                // activities above the target if it is already running there.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Setting the component makes the intent explicit, so only the matched app handles
                // it and no chooser appears.
                intent.setComponent(component);
                context.startActivity(intent);
                appFound = true;
                break;
            }
        }
        if (!appFound) {
            Intent in2 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(shareText + packageUrl));
            context.startActivity(in2);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to InterstitialAds.onActivityResult, and super is not called, so no other handling in
        // this activity sees it.
        InterstitialAds.onActivityResult(requestCode, resultCode, data);
    }
    }
