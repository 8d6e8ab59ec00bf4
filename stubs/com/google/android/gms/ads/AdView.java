/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only what the app calls. No ad
 * server is reached; loads fail unless a test calls MobileAds.setTestFill(true).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner's place in the layout; with no ad server it stays empty. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
