/*
 * Shared Robolectric launch helpers plus two splash-routing tests. launch resolves the launcher
 * activity from the manifest, and start builds and sets up whatever activity an intent names, by
 * reflection. nextScreenAfter advances the main looper's clock and reports the class of the next
 * started activity. The other test classes import these statics, so the permission and
 * connectivity helpers change the shared application for the running test.
 */
package com.app.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.app.backgrounderaser.activity.PermissionActivity;
import com.app.backgrounderaser.activity.PicImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the app as the host does: the manifest's launcher, then the splash's delay. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Listed in the same order the app requests them, because ScreensTest compares the requested
     * array against this one with assertArrayEquals.
     */
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    public static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectionDetector report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Starts the launcher activity that the package manager resolves from the manifest. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that an intent names, as the host does. */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; if getComponent returns null, this line
        // throws NullPointerException.
        Class<? extends Activity> target =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible in order, as a real launch
        // does.
        return Robolectric.buildActivity(target, intent).setup();
    }

    /** Starts the app, then the screen that the splash opens after its delay. */
    public static ActivityController<? extends Activity> afterSplash() throws ClassNotFoundException {
        Activity splash = launch().get();
        // Without storage permission the splash routes between 3000 and 3600 ms, so 3500 ms is
        // enough here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        return start(shadowOf(splash).getNextStartedActivity());
    }

    public static String nextScreenAfter(Activity activity, long millis) {
        // The clock is cumulative across calls, so 3000 ms followed by 600 ms reaches 3600 ms in
        // total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashOpensPermissionScreenWithoutStoragePermissions() throws Exception {
        Activity splash = launch().get();
        // Nothing has started at 3000 ms, but a screen has by 3600 ms, which bounds the splash
        // delay.
        assertEquals(null, nextScreenAfter(splash, 3000));
        assertEquals(PermissionActivity.class.getName(), nextScreenAfter(splash, 600));
    }

    @Test
    public void splashOpensHomeWithStoragePermissions() throws Exception {
        grantStorage();
        assertEquals(PicImageActivity.class.getName(), nextScreenAfter(launch().get(), 3500));
    }
}
