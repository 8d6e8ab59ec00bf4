/*
 * Drives the splash, permission and home screens through LaunchTest's helpers and the
 * MobileAds.setTestFill switch. Each test starts from the launcher and checks which screen opens
 * next, what the permission screen shows and how Back behaves. Tests that turn fill on depend on
 * the @After method to turn it off again.
 */
package com.app.backgrounderaser;

import static com.app.backgrounderaser.LaunchTest.STORAGE;
import static com.app.backgrounderaser.LaunchTest.afterSplash;
import static com.app.backgrounderaser.LaunchTest.goOffline;
import static com.app.backgrounderaser.LaunchTest.grantStorage;
import static com.app.backgrounderaser.LaunchTest.launch;
import static com.app.backgrounderaser.LaunchTest.nextScreenAfter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.backgrounderaser.activity.ErasedImagesActivity;
import com.app.backgrounderaser.activity.PermissionActivity;
import com.app.backgrounderaser.activity.PicImageActivity;
import com.app.backgrounderaser.nativetemplates.TemplateView;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The splash's ad path, Back and offline delay, the permission screen and home. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @After
    public void noFill() {
        // Fill is static state, so resetting it keeps a filled ad from leaking into later tests.
        MobileAds.setTestFill(false);
    }

    @Test
    public void splashShowsLoadedInterstitialThenRoutes() throws Exception {
        MobileAds.setTestFill(true);
        ActivityController<? extends Activity> splash = launch();
        // Even with a loaded interstitial, the route still reaches the permission screen within
        // 3500 ms, because storage is not granted.
        assertEquals(PermissionActivity.class.getName(), nextScreenAfter(splash.get(), 3500));
        // Back from the ad: the dismissed ad has routed, so onResume opens no second screen.
        splash.pause().resume();
        assertNull(nextScreenAfter(splash.get(), 0));
    }

    @Test
    public void backOnSplashCancelsRouting() throws Exception {
        Activity splash = launch().get();
        // Back during the delay finishes the splash. Idling well past any delay, 5000 ms, then
        // starts nothing.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        assertNull(nextScreenAfter(splash, 5000));
    }

    @Test
    public void splashWaitsShorterOffline() throws Exception {
        goOffline();
        Activity splash = launch().get();
        // Offline, the splash routes by 1800 ms, well before the 3000 ms at which the online case
        // has still started nothing.
        assertEquals(PermissionActivity.class.getName(), nextScreenAfter(splash, 1800));
    }

    @Test
    public void permissionButtonAsksThenOpensHome() throws Exception {
        Activity screen = afterSplash().get();
        // With no ad fill, the permission screen keeps its ad container hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.adLayout).getVisibility());
        screen.findViewById(R.id.btnPermission).performClick();
        assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The next started intent has no component, so no app screen opened while permissions were
        // missing.
        assertNull(shadowOf(screen).getNextStartedActivity().getComponent());
        grantStorage();
        // Once storage is granted, the same button opens home at once, with no delay.
        screen.findViewById(R.id.btnPermission).performClick();
        assertEquals(PicImageActivity.class.getName(), nextScreenAfter(screen, 0));
    }

    @Test
    public void permissionScreenIsSkippedWhenPermissionsAreHeld() throws Exception {
        ActivityController<? extends Activity> screen = afterSplash();
        grantStorage();
        // Resuming after the grant checks permissions again, forwards to home and finishes the
        // permission screen.
        screen.pause().resume();
        assertEquals(PicImageActivity.class.getName(), nextScreenAfter(screen.get(), 0));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void permissionScreenLeavesOnSecondBack() throws Exception {
        Activity screen = afterSplash().get();
        screen.onBackPressed();
        // The first Back only shows this toast, and the screen stays open.
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void permissionScreenShowsLoadedNativeAd() throws Exception {
        MobileAds.setTestFill(true);
        Activity screen = afterSplash().get();
        // Drains queued main-thread work before the ad container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adLayout).getVisibility());
        TemplateView template = screen.findViewById(R.id.my_template);
        // The filled ad's headline is "Test ad", and it appears in the template's first child.
        assertEquals("Test ad", ((TextView) template.getChildAt(0)).getText().toString());
    }

    @Test
    public void homeOpensGallery() throws Exception {
        grantStorage();
        // With storage already granted, afterSplash lands on home instead of the permission
        // screen.
        Activity home = afterSplash().get();
        home.findViewById(R.id.btnErasedImages).performClick();
        assertEquals(ErasedImagesActivity.class.getName(), nextScreenAfter(home, 0));
    }
}
