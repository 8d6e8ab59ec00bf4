/*
 * Checks the gallery screen against a Robolectric-registered media provider, files written to disk
 * and the SDK level. Helpers write small PNGs, with or without media rows, and open the gallery
 * the way the app does: splash, home, then the button. They also poll the main looper, because
 * loading and image decoding finish asynchronously. The tests cover which files are listed and in
 * what order, empty and failed loads, the pre-Android 10 folder walk with its delete and reload,
 * and opening an image with and without an interstitial.
 */
package com.app.backgrounderaser.activity;

import static com.app.backgrounderaser.LaunchTest.afterSplash;
import static com.app.backgrounderaser.LaunchTest.goOffline;
import static com.app.backgrounderaser.LaunchTest.grantStorage;
import static com.app.backgrounderaser.LaunchTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;
import com.app.backgrounderaser.R;
import com.app.backgrounderaser.datamodel.ImageModel;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The gallery on media rows and files made here, opening an image and the viewer. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        // Each test gets a fresh provider and storage permission, so afterSplash reaches home.
        mediaAndStorage();
    }

    static void mediaAndStorage() {
        // Registers the provider under "media", the authority that MediaStore URIs use.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        grantStorage();
    }

    @After
    public void noFill() {
        MobileAds.setTestFill(false);
    }

    /** Writes a wide or a tall PNG and, given a bucket, its media row. */
    static File image(File dir, String name, String bucket, boolean wide) throws IOException {
        File file = new File(dir, name);
        // Creates nested folders, as needed for names like sub/B.JPG.
        file.getParentFile().mkdirs();
        // Wide images are 16x8 and tall ones 8x16, so a test can tell which file a view shows from
        // the shape of its bitmap.
        Bitmap bitmap = Bitmap.createBitmap(wide ? 16 : 8, wide ? 8 : 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A null bucket writes only the file, which is enough for the below-Android-10 walk
        // because it reads the disk, not media rows.
        if (bucket != null) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
            row.put(MediaStore.Images.Media.SIZE, file.length());
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        return file;
    }

    static File picture(int n, String bucket, boolean wide) throws IOException {
        // The name carries the app's image prefix string, which the gallery filters on. For
        // example, picture(2, ...) writes the prefix followed by 2.png in the app's files folder.
        return image(app().getFilesDir(), app().getString(R.string.imagePrefix) + n + ".png", bucket, wide);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds. Each round sleeps 10 ms of real time for background work and
        // advances the looper 20 ms, so the wait is about 3 s real and 6 s looper time before the
        // assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the gallery as the app does (splash, home, its button) and waits for the grid. */
    static ErasedImagesActivity openGallery() throws Exception {
        Activity home = afterSplash().get();
        home.findViewById(R.id.btnErasedImages).performClick();
        ErasedImagesActivity gallery =
                (ErasedImagesActivity) start(shadowOf(home).getNextStartedActivity()).get();
        // The spinner goes GONE when loading ends, whether it succeeded or failed.
        waitFor(() -> gallery.progressBar.getVisibility() == View.GONE);
        return gallery;
    }

    static List<String> paths(ErasedImagesActivity gallery) {
        List<String> paths = new ArrayList<>();
        for (ImageModel model : gallery.mRecyclerViewItems) {
            paths.add(model.getPath());
        }
        return paths;
    }

    static View cell(ErasedImagesActivity gallery, int position) throws InterruptedException {
        // A view holder exists only after the RecyclerView has laid out that position.
        waitFor(() -> gallery.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
        return gallery.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean showsWide(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getWidth() > shown.getHeight();
    }

    @Test
    public void galleryShowsTheAppsPicturesLastFirst() throws Exception {
        File first = picture(1, "Pictures", true);
        File second = picture(2, "Pictures", false);
        // Only prefixed names in the Pictures bucket count: Other.png lacks the prefix, and
        // picture 3 is in DCIM.
        image(app().getFilesDir(), "Other.png", "Pictures", false);
        picture(3, "DCIM", false);
        ErasedImagesActivity gallery = openGallery();
        // The newest row comes first, so the order is picture 2, then picture 1.
        assertEquals(Arrays.asList(second.getPath(), first.getPath()), paths(gallery));
        ImageView newest = cell(gallery, 0).findViewById(R.id.fileIcon);
        ImageView oldest = cell(gallery, 1).findViewById(R.id.fileIcon);
        waitFor(() -> newest.getDrawable() != null && oldest.getDrawable() != null);
        // Unlike the permission screen, this ad container is visible online even without ad fill.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.adLayout).getVisibility());
    }

    @Test
    public void emptyGalleryToastsAndHidesAdOffline() throws Exception {
        goOffline();
        ErasedImagesActivity gallery = openGallery();
        // The toast text is matched character for character, so changing the app's string breaks
        // this test.
        assertEquals("No Files Fount", ShadowToast.getTextOfLatestToast());
        assertEquals(0, gallery.mRecyclerViewItems.size());
        assertEquals(View.GONE, gallery.findViewById(R.id.adLayout).getVisibility());
    }

    @Test
    public void failedLoadStillHidesTheSpinner() throws Exception {
        // Registering null for the media authority makes the gallery's query fail; the test
        // expects the spinner to clear and the empty toast anyway.
        ShadowContentResolver.registerProviderInternal("media", null);
        openGallery();
        assertEquals("No Files Fount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void belowAndroid10TheAppFolderIsWalked() throws Exception {
        // Below Android 10 the gallery walks this folder, named by the folderName string under
        // external storage, instead of reading media rows.
        File folder = new File(Environment.getExternalStorageDirectory(), app().getString(R.string.folderName));
        File png = image(folder, "a.png", null, true);
        File jpg = image(folder, "sub/B.JPG", null, true);
        // Only .png and .jpg files match, case-insensitively and in subfolders. So a.png and
        // sub/B.JPG are found, while c.gif and d.txt are not.
        image(folder, "c.gif", null, true);
        image(folder, "d.txt", null, true);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed by reflection, and the finally block restores it so later tests see
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            ErasedImagesActivity gallery = openGallery();
            List<String> found = paths(gallery);
            // The walk order is not fixed, so the paths are sorted first; ".../a.png" sorts before
            // ".../sub/B.JPG".
            found.sort(null);
            assertEquals(Arrays.asList(png.getPath(), jpg.getPath()), found);
            // Deleting reloads into a new list: the shown grid keeps its items until the reload.
            waitFor(() -> gallery.menuItem_delete != null);
            List<Runnable> reload = new ArrayList<>();
            // Queued AsyncTask work goes into this list instead of running, so the test can look
            // at the grid before the reload.
            ShadowPausedAsyncTask.overrideExecutor(reload::add);
            shadowOf(gallery).clickMenuItem(R.id.nav_select_all);
            SelectionTest.menuDelete(gallery, DialogInterface.BUTTON_POSITIVE);
            // The files are gone, but the adapter still reports 2 until the captured reload runs.
            assertEquals(2, gallery.mRecyclerView.getAdapter().getItemCount());
            reload.get(0).run();
            waitFor(() -> gallery.mRecyclerView.getAdapter().getItemCount() == 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void tappedImageOpensInTheViewer() throws Exception {
        picture(1, "Pictures", true);
        picture(2, "Pictures", false);
        ErasedImagesActivity gallery = openGallery();
        cell(gallery, 1).performClick();
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        // Tapping position 1 sends the index as the string "1", which the viewer parses back.
        assertEquals("1", viewer.getStringExtra("itemPosition"));
        ImageView image = start(viewer).get().findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() != null);
        // Position 1 holds picture 1, the wide image, because the list is newest first.
        assertTrue(showsWide(image));
    }

    @Test
    public void loadedInterstitialShowsBeforeTheTappedImage() throws Exception {
        MobileAds.setTestFill(true);
        picture(1, "Pictures", true);
        picture(2, "Pictures", false);
        ErasedImagesActivity gallery = openGallery();
        waitFor(() -> gallery.mInterstitialAd != null);
        cell(gallery, 0).performClick();
        // Tapping while an interstitial is loaded clears the gallery's reference to it.
        assertNull(gallery.mInterstitialAd);
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        // The viewer still opens afterwards, for position 0, the newest image.
        assertEquals(FileViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("0", viewer.getStringExtra("itemPosition"));
    }
}
