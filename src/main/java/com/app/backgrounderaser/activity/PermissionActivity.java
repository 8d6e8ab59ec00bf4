/*
 * Holds the user on a permission screen until hasReadWritePermissions reports true, then opens
 * PicImageActivity and closes itself. The button calls checkAndAskPermission and starts the next
 * screen only when that returns true. onResume repeats the check on every return, so a grant made
 * while this screen was paused also moves the user on. A native ad loads alongside, and back must
 * be pressed twice to leave.
 */
package com.app.backgrounderaser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.app.backgrounderaser.R;
import com.app.backgrounderaser.nativetemplates.TemplateView;
import com.app.backgrounderaser.utility.Utility;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

public class PermissionActivity extends BaseActivity {
    boolean  isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // starterActivity is the inherited intent that both the button and onResume start, so it
        // is set here in onCreate.
        starterActivity=new Intent(this, PicImageActivity.class);

        findViewById(R.id.btnPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On false nothing starts here, and the later onResume check takes over.
                if(checkAndAskPermission()){
                    // Unlike onResume, this path does not call finish, so this screen stays under
                    // the next one.
                    startActivity(starterActivity);
                }
            }
        });
        nativeAdWork();

    }

    void nativeAdWork(){
        AdLoader adLoader = new AdLoader.Builder(this, getResources().getString(R.string.admob_native_advance_id) )
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        TemplateView template = findViewById(R.id.my_template);
                        // The ad container is made visible only after an ad arrives. On a failed
                        // load it keeps the visibility the layout gives it.
                        findViewById(R.id.adLayout ).setVisibility(View.VISIBLE);
                        template.setNativeAd(nativeAd);

                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }
    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume, so a user who already has the permissions passes
        // straight through.
        if(hasReadWritePermissions()){
            startActivity(starterActivity);
            finish();
        }
    }


    @Override
    public void onBackPressed()
    {
        // The first press only shows the toast and sets the flag. Nothing clears the flag, so
        // every later press runs the default back.
        if (isBackPressed) {
            super.onBackPressed();
        }
        else
        {
            Utility.Toast(this,"Press again to exit");
            isBackPressed= true;
        }
    }
}
