/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only what the app calls. No ad
 * server is reached; loads fail unless a test calls MobileAds.setTestFill(true).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean testFill = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    /** For tests only: with true, later loads succeed; by default every load fails. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Answers a load later on the main thread, as the SDK does: loaded with a fill, else failed. */
    public static void answerLoad(Runnable loaded, Runnable failed) {
        final Runnable answer = testFill ? loaded : failed;
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
