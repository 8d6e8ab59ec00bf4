/*
 * Shows a splash that starts the Mobile Ads SDK and loads an interstitial, then after a delay
 * shows the ad if it arrived. If no ad arrived, it routes straight on. The next screen is
 * PicImageActivity when hasReadWritePermissions is true, else PermissionActivity. After an ad,
 * routing happens either in the dismiss callback or in onResume when the splash comes back, and
 * isFinishing checks keep the two from both starting a screen. Back cancels the pending runnable
 * through isMoveToNext and removeCallbacks.
 */
package com.app.backgrounderaser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.app.backgrounderaser.R;
import com.app.backgrounderaser.utility.ConnectionDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplashScreenActivity extends BaseActivity {
    Handler mHandler;
    Runnable mRunnable;
    /**
     * Back clears this flag. The runnable checks it as well, so it does nothing once back was
     * pressed.
     */
    boolean isMoveToNext = true;
    /**
     * Set only when the ad is shown, and read by onResume to route after the ad.
     */
    boolean isAdLoad = false;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        setContentView(R.layout.activity_splash);
        // The no-argument Handler uses the current thread's looper, here the main thread, so the
        // runnable runs on the UI thread.
        mHandler = new Handler();
        // The load starts before the delay so the ad has the whole wait to arrive. If it is still
        // null when the runnable fires, the ad is skipped.
        requestNewInterstitial();

        mRunnable = new Runnable() {
            public void run() {
                if (isMoveToNext) {
                    if (mInterstitialAd != null) {
                        // The flag is set before show so that the onResume on return from the ad
                        // knows to route.
                        isAdLoad = true;
                        mInterstitialAd.show(SplashScreenActivity.this);
                    } else {
                        if (hasReadWritePermissions()) {
                            Intent i = new Intent(getBaseContext(), PicImageActivity.class);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(getBaseContext(), PermissionActivity.class);
                            startActivity(i);
                        }
                        // Finishing removes the splash, so back from the next screen does not land
                        // here.
                        finish();
                    }
                }
            }
        };

        if (ConnectionDetector.isConnectingToInternet(this)) {
            // The wait is 3500 ms when connected, giving the ad time to load, and 1800 ms offline,
            // where no ad can arrive.
            mHandler.postDelayed(mRunnable, 3500);
        } else mHandler.postDelayed(mRunnable, 1800);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_id_admob), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // The callback is attached as soon as the ad loads, so routing after the
                        // ad does not depend on onResume alone.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // onResume may already have routed when the splash came back.
                                if (isFinishing()) return;
                                if (hasReadWritePermissions()) {
                                    Intent i = new Intent(getBaseContext(), PicImageActivity.class);
                                    startActivity(i);
                                } else {
                                    Intent i = new Intent(getBaseContext(), PermissionActivity.class);
                                    startActivity(i);
                                }
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The reference is dropped once the ad is on screen, so this
                                // instance is not shown again.
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the field null, and the runnable then takes the
                        // direct routing branch.
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    public void onBackPressed() {
        isMoveToNext = false;
        // Removing the runnable before closing stops it from starting a screen after the splash is
        // gone.
        mHandler.removeCallbacks(mRunnable);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume so that, after the ad was shown, the splash routes as the
        // dismiss callback does when it comes back, unless that callback has already routed.
        if (isAdLoad && !isFinishing()) {
            // This makes the same choice as the other two routing branches, in one expression.
            Intent i = new Intent(getBaseContext(), hasReadWritePermissions() ? PicImageActivity.class : PermissionActivity.class);
            startActivity(i);
            finish();
        }
        super.onResume();
    }
}
