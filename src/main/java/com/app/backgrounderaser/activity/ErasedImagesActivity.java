/*
 * Shows the app's saved erased images in a grid and lets the user open, multi-select and delete
 * them, with a banner ad and an interstitial ad shown before opening an image. On Android 10 and
 * above onCreate loads the list through PhotoUtil, which answers through
 * onPhotoDataLoadedCompleted; on older versions the loadFiles task walks the app folder instead.
 * Both paths reverse the list, hand it to Singleton and attach a new ErasedImageAdapter. Item
 * clicks either open FileViewActivity by position or, in selection mode, update the selected path
 * list and toolbar count that the delete dialog then uses. Back, select-all and delete each set or
 * reset that shared selection state together: counter, path list, menu visibility, title and up
 * icon.
 */
package com.app.backgrounderaser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.backgrounderaser.R;
import com.app.backgrounderaser.adapter.ErasedImageAdapter;
import com.app.backgrounderaser.adapter.onRecyclerViewItemClick;
import com.app.backgrounderaser.datamodel.ImageModel;
import com.app.backgrounderaser.mInterface.OnPhotosLoadListener;
import com.app.backgrounderaser.utility.ConnectionDetector;
import com.app.backgrounderaser.utility.PhotoUtil;
import com.app.backgrounderaser.utility.Singleton;
import com.app.backgrounderaser.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErasedImagesActivity extends BaseActivity implements onRecyclerViewItemClick, OnPhotosLoadListener {

    /**
     * Paths of the currently selected images; the delete dialog removes exactly these files from
     * disk.
     */
    ArrayList<String> mSelectedFilesPathList=new ArrayList<>();
    RecyclerView mRecyclerView;
    ErasedImageAdapter adapter;
    ArrayList<ImageModel> mRecyclerViewItems;
    boolean isFileTaskInProgress=false;
    ProgressBar progressBar;
    ActionBar actionBar;
    TextView toolBarTitle;
    MenuItem menuItem_delete,nav_select_all;
    /**
     * Number of selected items shown in the toolbar title, kept at zero or above.
     */
    int imageSelectionCounter=0;
    InterstitialAd mInterstitialAd;
    /**
     * Click count since the last ad request: 0 means the next click may show the interstitial, 1
     * means an ad was just shown and a new one should be requested.
     */
    int adCounter = 0;
    /**
     * Last clicked grid position, kept so the ad's dismiss callback can still open the right image
     * after the ad closes.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erased_images);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolBarTitle=findViewById(R.id.toolBarTitle);
        toolBarTitle.setText("Erased Images");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        actionBar=getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        mRecyclerView = findViewById(R.id.recycler_view);
        progressBar=findViewById(R.id.progrssBar);

        // Three columns in portrait and five otherwise, chosen once at creation.
        RecyclerView.LayoutManager layoutManager;
        int screenOri = getResources().getConfiguration().orientation;
        if (screenOri == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(this, 3);
        } else {
            layoutManager = new GridLayoutManager(this, 5);
        }

        mRecyclerView.setLayoutManager(layoutManager);

        // Without a connection the ad area is hidden rather than left empty.
        boolean isInternet = ConnectionDetector.isConnectingToInternet(ErasedImagesActivity.this);
        if (isInternet == false) {
            findViewById(R.id.adLayout).setVisibility(View.GONE);
        } else {
            bannerAdWork();
        }

        // From Android 10 the list comes from PhotoUtil and arrives later through
        // onPhotoDataLoadedCompleted; before that the folder is scanned directly on a background
        // task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new PhotoUtil(this,ErasedImagesActivity.this).getAllPhotosFolderWise();
        } else {
            new loadFiles().execute();
        }

        requestInterstitialAd();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.file_main, menu);
        // These menu references stay null until the menu is inflated, and the selection code below
        // uses them.
        menuItem_delete=menu.findItem(R.id.nav_delete);
        nav_select_all=menu.findItem(R.id.nav_select_all);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked
               onBackPressed();
                break;
            case R.id.nav_select_all:
                // Rebuilds the selection from scratch so that each item is counted and added once,
                // e.g. 12 images give a title of "12 Item(s)" even if some were already selected.
                imageSelectionCounter=0;
                mSelectedFilesPathList.clear();
                for (int m =0;m<mRecyclerViewItems.size();m++){
                    mRecyclerViewItems.get(m).setSelected(true);
                    mSelectedFilesPathList.add(mRecyclerViewItems.get(m).getPath());
                    imageSelectionCounter++;
                }
                adapter.isLongPressed = true;
                adapter.notifyDataSetChanged();
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
                toolBarTitle.setText(imageSelectionCounter+" Item(s)");
                break;
            case R.id.nav_delete:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                        .setTitle("Delete.!")
                        .setMessage("Are you sure you want to delete this files?")
                        .setPositiveButton("Yes, Delete", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // Becomes false when a file still exists after delete() reports
                                // failure; any exception stops the loop and leaves without the
                                // toast or the reload.
                                boolean isAllDeleted = true;
                                for(int j=0;j<mSelectedFilesPathList.size();j++){
                                    String path = mSelectedFilesPathList.get(j);
                                    File file = new File(path);
                                    try {
                                        // A file that is already gone counts as deleted.
                                        if (!file.delete() && file.exists()) isAllDeleted = false;
                                    } catch (Exception e) {
                                        Utility.logCatMsg("Exception "+e.toString());
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                Utility.Toast(ErasedImagesActivity.this, isAllDeleted ? "Files Deleted Successfully" : "Some files could not be deleted");

                                // Reloads the grid the same way as onCreate so deleted files
                                // disappear, then puts the toolbar back into normal mode.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    new PhotoUtil(ErasedImagesActivity.this,ErasedImagesActivity.this).getAllPhotosFolderWise();
                                } else {
                                    new loadFiles().execute();
                                }
                                menuItem_delete.setVisible(false);
                                nav_select_all.setVisible(false);
                                imageSelectionCounter=0;
                                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                                toolBarTitle.setText("Erased Images");
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = dialog.create();
                alert.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(Object obj, boolean isCheckBoxShow,int itemPosition) {

        ImageModel imageModel = (ImageModel) obj;
        position = itemPosition;
        if (!isCheckBoxShow) {

            // With adCounter at 0 and an ad loaded, the ad is shown and the image opens only from
            // the ad's dismiss callback; with no ad loaded the image opens at once and the counter
            // stays 0.
            if (adCounter == 0) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(ErasedImagesActivity.this);
                    adCounter++;
                } else {
                    Intent intent = new Intent(ErasedImagesActivity.this, FileViewActivity.class);
                    intent.putExtra("itemPosition", "" + itemPosition);
                    startActivity(intent);
                }
            } else {
                // On the click after an ad, a new ad is requested, which also resets adCounter to
                // 0, so ads come at most on every other click, e.g. click 1 shows an ad, click 2
                // opens directly, click 3 may show an ad again.
                if (adCounter == 1) {
                    requestInterstitialAd();
                }
                Intent intent = new Intent(ErasedImagesActivity.this, FileViewActivity.class);
                intent.putExtra("itemPosition", "" + itemPosition);
                startActivity(intent);
            }
        }
        else {
            // A selected item is added to the path list and counted; otherwise its path is removed
            // and the count goes down.
            if (imageModel.isSelected()) {
                imageSelectionCounter++;
                mSelectedFilesPathList.add(imageModel.getPath());
            } else {
                imageSelectionCounter--;
                mSelectedFilesPathList.remove(imageModel.getPath());
            }

            if (imageSelectionCounter<0){
                imageSelectionCounter = 0;
            }

            // While the adapter is in long-press mode the delete and select-all actions are shown
            // with a close icon; once it leaves that mode the toolbar returns to its normal title
            // and icon.
            if (adapter.isLongPressed) {
                menuItem_delete.setVisible(true);
                nav_select_all.setVisible(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
                toolBarTitle.setText(imageSelectionCounter+" Item(s)");
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                menuItem_delete.setVisible(false);
                nav_select_all.setVisible(false);
                imageSelectionCounter = 0;
                toolBarTitle.setText("Erased Images");
            }
        }
    }

    private void bannerAdWork() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onPhotoDataLoadedCompleted(final List<ImageModel> photosList) {
        // Posts the work to the UI thread so the views and adapter are changed there, whatever
        // thread delivers the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cast to ArrayList throws if a different List type arrives; the catch
                    // below then only logs it and the progress bar stays visible.
                    Singleton.getInstance().setFileList((ArrayList<ImageModel>) photosList);
                    mRecyclerViewItems = (ArrayList<ImageModel>) photosList;
                    // Newest-first order is produced by reversing the list, the same as in the
                    // folder scan.
                    Collections.reverse(mRecyclerViewItems);

                    adapter = new ErasedImageAdapter(ErasedImagesActivity.this, mRecyclerViewItems, false);
                    mRecyclerView.setAdapter(adapter);

                    // An empty list still gets an adapter, but no click listener, and the user is
                    // told by a toast.
                    if (mRecyclerViewItems.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        adapter.setOnRecyclerViewItemClick(ErasedImagesActivity.this);
                    } else {
                        findViewById(R.id.progrssBar).setVisibility(View.GONE);
                        Utility.Toast(ErasedImagesActivity.this, "No Files Fount");
                    }
                    isFileTaskInProgress = false;
                } catch (Exception e) {
                    Utility.logCatMsg("Exception " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Scans the app folder off the UI thread on versions before Android 10, then builds the grid
     * on the UI thread.
     */
    class loadFiles extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            // The background scan fills a new list, so the shown adapter's list is not changed
            // under it. onPostExecute hands the new list to the singleton.
            mRecyclerViewItems=new ArrayList<>();
            isFileTaskInProgress=true;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The folder is the external storage root plus the folder name from the string
            // resources, scanned together with its subfolders.
            String folderPath = Environment.getExternalStorageDirectory().getPath() + "/"
                    + getResources().getString(R.string.folderName);
            loadAllFiles(new File(folderPath));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Reversing the scan order puts the last found files first before the list is handed
            // to the singleton.
            Collections.reverse(mRecyclerViewItems);
            Singleton.getInstance().setFileList(mRecyclerViewItems);

            adapter = new ErasedImageAdapter(ErasedImagesActivity.this, mRecyclerViewItems,false);
            mRecyclerView.setAdapter(adapter);

            if (mRecyclerViewItems.size() > 0) {
                progressBar.setVisibility(View.GONE);
                adapter.setOnRecyclerViewItemClick(ErasedImagesActivity.this);
            } else {
                findViewById(R.id.progrssBar).setVisibility(View.GONE);
                Utility.Toast(ErasedImagesActivity.this, "No Files Fount");
            }

            isFileTaskInProgress=false;

            super.onPostExecute(aVoid);
        }
    }


    /**
     * Walks the directory depth first and appends each image file to mRecyclerViewItems, so it
     * must run after onPreExecute has created a fresh list.
     */
    private void loadAllFiles(File dirPath) {

        // Get all files from a directory.
        File[] listFiles = dirPath.listFiles();

        // listFiles() gives null when the path is not a readable directory, e.g. a folder that was
        // never created, which just leaves the list empty.
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isFile() && isImageFile(file.getName())) {
                    ImageModel model = new ImageModel();
                    model.setPath(file.getPath());
                    model.setName(file.getName());
                    model.setSelected(false);
                    model.setVideo(false);
                    mRecyclerViewItems.add(model);
                } else if (file.isDirectory()) {
                    loadAllFiles(file.getAbsoluteFile());
                }
            }
        }
    }

    private boolean isImageFile(String fileName) {
        // Matches by extension ignoring case, so "photo.JPG" counts but "photo.jpeg" does not.
        if (fileName.toLowerCase().endsWith(".png") ||
                fileName.toLowerCase().endsWith(".jpg")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves selection mode and clears every selection; only a press
        // outside selection mode, or before any adapter exists, closes the screen.
        if (adapter != null && adapter.isLongPressed) {
            for (int m =0;m<mRecyclerViewItems.size();m++){
                if (mRecyclerViewItems.get(m).isSelected()){
                    mRecyclerViewItems.get(m).setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
            adapter.isLongPressed = false;
            mSelectedFilesPathList.clear();
            menuItem_delete.setVisible(false);
            nav_select_all.setVisible(false);
            imageSelectionCounter = 0;
            toolBarTitle.setText("Erased Images");
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        } else {
            finish();
        }
    }

    private void decryptImagesVideos(File dirPath){
        // Get all files from a directory.
        File[] listFiles = dirPath.listFiles();
        if(listFiles != null) {
            for (File file : listFiles) {
                if (file.isFile() && isImageFile(file.getName())) {
                    String str;
                    if (file.getName().contains("abc")) {
                        str = file.getPath().replace(".abc", ".png");
                    } else {
                        str = file.getPath().replace(".aa", ".mp4");
                    }
                    Utility.logCatMsg("str " + str);
                    file.renameTo(new File(str));
                } else if (file.isDirectory()) {
                    loadAllFiles(file.getAbsoluteFile());
                }
            }
        }
    }

    /**
     * Loads a new interstitial in the background; mInterstitialAd stays null until it arrives, so
     * clicks meanwhile open images directly.
     */
    void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(ErasedImagesActivity.this, getString(R.string.interstitial_id_admob), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // Closing the ad opens the image at the stored position, and clearing the
                        // reference once it is shown stops the same ad from showing twice.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Intent intent = new Intent(ErasedImagesActivity.this, FileViewActivity.class);
                                intent.putExtra("itemPosition", "" + position);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown; the ad is not shown a second time.
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // Resetting here runs right away, not when the ad loads, so the next click may show
        // whichever ad has arrived by then.
        adCounter = 0;
    }
}
