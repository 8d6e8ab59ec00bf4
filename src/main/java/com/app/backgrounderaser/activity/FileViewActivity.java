/*
 * Shows one saved image full screen: reads a list index from the starting intent, finds that model
 * in the Singleton file list and has Glide load its file.
 */
package com.app.backgrounderaser.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.app.backgrounderaser.R;
import com.app.backgrounderaser.datamodel.ImageModel;
import com.app.backgrounderaser.utility.Singleton;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows the image at the "itemPosition" extra (a string) of Singleton's file list.
 */
public class FileViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_view);

        // The index arrives as a decimal string extra. A missing or non-numeric extra makes
        // parseInt throw, and an index past the list's end makes get throw.
        int position = Integer.parseInt(getIntent().getStringExtra("itemPosition"));
        ImageModel model = Singleton.getInstance().getFileList().get(position);
        Glide.with(this).load(new File(model.getPath())).into((ImageView) findViewById(R.id.imageView));
    }
}
