/*
 * The app's start in its host, Robolectric: opens the activity that the manifest's MAIN/LAUNCHER
 * intent names, as the launcher does, and prints what the main screen holds.
 * Run it with: mvn -B test -Dtest=Launch
 */
package com.prisanex.bikewallpaper.wallpaperhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Starts the launcher's activity and lets its posted work (config read, preview decode) run. */
    static Activity launch() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The name of the wallpaper whose colour the preview shows, or null. */
    static String preview(Activity activity) {
        ImageView preview = activity.findViewById(R.id.jars);
        if (!(preview.getDrawable() instanceof BitmapDrawable))
            return null;
        int shown = ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0);
        Resources resources = activity.getResources();
        for (String name : resources.getStringArray(R.array.safari)) {
            int id = resources.getIdentifier(name, "drawable", activity.getPackageName());
            if (BitmapFactory.decodeResource(resources, id).getPixel(0, 0) == shown)
                return name;
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        Gallery gallery = main.findViewById(R.id.mrigankasekhar);
        System.out.println(main.getLocalClassName() + ": " + gallery.getCount() + " thumbnails, preview shows " + preview(main));
    }
}
