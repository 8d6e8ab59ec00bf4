/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only what the app calls. No ad
 * server is reached; loads fail unless a test calls MobileAds.setTestFill(true).
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
