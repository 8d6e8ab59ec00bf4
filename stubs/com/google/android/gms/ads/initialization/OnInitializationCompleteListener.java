/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only what the app calls. No ad
 * server is reached; loads fail unless a test calls MobileAds.setTestFill(true).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
