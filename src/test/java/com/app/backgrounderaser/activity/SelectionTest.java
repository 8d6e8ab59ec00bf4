/*
 * Tests selection mode, multi-delete and long-press delete on a gallery of three prefixed Pictures
 * images. Setup writes pictures 1 (wide), 2 (tall) and 3 (wide), so grid positions 0, 1 and 2 hold
 * pictures 3, 2 and 1. Helpers press views and drain the main looper, read the toolbar title and
 * up icon, and check each cell's checked overlay.
 */
package com.app.backgrounderaser.activity;

import static com.app.backgrounderaser.activity.GalleryTest.app;
import static com.app.backgrounderaser.activity.GalleryTest.cell;
import static com.app.backgrounderaser.activity.GalleryTest.openGallery;
import static com.app.backgrounderaser.activity.GalleryTest.paths;
import static com.app.backgrounderaser.activity.GalleryTest.picture;
import static com.app.backgrounderaser.activity.GalleryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.app.backgrounderaser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Selection mode, deleting the selected images and deleting one by a long press. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {
    File first, second, third;
    ErasedImagesActivity gallery;

    @Before
    public void openGalleryOfThree() throws Exception {
        // This class does not inherit GalleryTest's @Before, so it registers the provider and
        // grants storage itself.
        GalleryTest.mediaAndStorage();
        first = picture(1, "Pictures", true);
        second = picture(2, "Pictures", false);
        third = picture(3, "Pictures", true);
        gallery = openGallery();
        // menuItem_delete is null until the options menu is built, so tests wait for it before
        // clicking menu items.
        waitFor(() -> gallery.menuItem_delete != null);
    }

    static void press(View button) {
        button.performClick();
        // Idling runs the work posted by the click, so the asserts see the updated UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the menu's delete and answers its dialog with the given button. */
    static void menuDelete(ErasedImagesActivity gallery, int button) {
        shadowOf(gallery).clickMenuItem(R.id.nav_delete);
        // Uses the latest dialog, which must be the one shown by the menu's delete.
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    String title() {
        return ((TextView) gallery.findViewById(R.id.toolBarTitle)).getText().toString();
    }

    int upIndicator() {
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        // Compares the resource the navigation icon was created from: ic_close in selection mode,
        // ic_arrow_back otherwise.
        return shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId();
    }

    boolean checked(int position) throws InterruptedException {
        return cell(gallery, position).findViewById(R.id.checkedLayout).getVisibility() == View.VISIBLE;
    }

    /** Selects all, then taps the last image (the first written) off. */
    void selectAllButFirst() throws InterruptedException {
        shadowOf(gallery).clickMenuItem(R.id.nav_select_all);
        // Position 2 holds picture 1, so the selection becomes pictures 3 and 2.
        press(cell(gallery, 2));
    }

    @Test
    public void selectAllThenToggleThenBack() throws Exception {
        shadowOf(gallery).clickMenuItem(R.id.nav_select_all);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checked(0) && checked(1) && checked(2));
        // The title counts selected items as "n Item(s)".
        assertEquals("3 Item(s)", title());
        assertEquals(R.drawable.ic_close, upIndicator());
        press(cell(gallery, 1));
        assertFalse(checked(1));
        assertEquals("2 Item(s)", title());

        // The first Back only leaves selection mode; the second Back finishes the screen.
        gallery.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(checked(0) || checked(1) || checked(2));
        assertEquals("Erased Images", title());
        assertEquals(R.drawable.ic_arrow_back, upIndicator());
        assertFalse(gallery.menuItem_delete.isVisible() || gallery.nav_select_all.isVisible());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void deleteRemovesTheSelectedFiles() throws Exception {
        selectAllButFirst();
        menuDelete(gallery, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Files Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(first.exists());
        assertFalse(second.exists() || third.exists());
        // The grid reloads asynchronously, so this polls until only picture 1 remains.
        waitFor(() -> paths(gallery).equals(Collections.singletonList(first.getPath())));
        assertEquals("Erased Images", title());
        assertEquals(R.drawable.ic_arrow_back, upIndicator());
    }

    @Test
    public void cancelledDeleteKeepsTheFiles() throws Exception {
        selectAllButFirst();
        menuDelete(gallery, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists() && second.exists() && third.exists());
        // Cancelling keeps selection mode and its count of 2.
        assertEquals("2 Item(s)", title());
    }

    /** Holds a finger on the newest image past the long-press timeout, then lifts it. */
    android.app.AlertDialog longPressNewest() throws InterruptedException {
        View newest = cell(gallery, 0);
        // Both events share this down time. The up event is timed after a 1 s idle, well past the
        // long-press timeout.
        long down = SystemClock.uptimeMillis();
        newest.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        newest.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press is consumed: lifting the finger does not also open the image.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete!", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    int mediaRows() {
        try (Cursor rows = app().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Counts rows through the provider's query, which first drops rows whose file is gone.
            return rows.getCount();
        }
    }

    @Test
    public void longPressDeletesOneImage() throws Exception {
        press(longPressNewest().getButton(DialogInterface.BUTTON_POSITIVE));
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // Confirming the long-press delete leaves a recorded 50 ms vibration.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertFalse(third.exists());
        // The deleted image's media row went too, leaving 2 of the 3.
        assertEquals(2, mediaRows());
        // The list and adapter drop the item right away, with no polling, unlike the multi-delete
        // reload.
        assertEquals(Arrays.asList(second.getPath(), first.getPath()), paths(gallery));
        assertEquals(2, gallery.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void cancelledLongPressKeepsTheImage() throws Exception {
        press(longPressNewest().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(third.exists());
        // Still 3 rows, because nothing was deleted from disk or from the provider.
        assertEquals(3, mediaRows());
        assertEquals(3, gallery.mRecyclerView.getAdapter().getItemCount());
    }
}
