package com.app.backgrounderaser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.backgrounderaser.R;

/**
 * Home screen, reached from the splash or the permission screen; opens the saved images.
 */
public class PicImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_image);

        findViewById(R.id.btnErasedImages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PicImageActivity.this, ErasedImagesActivity.class));
            }
        });
    }
}
