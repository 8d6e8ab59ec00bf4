/*
 * Static helpers that show a short toast and write debug log lines under one fixed tag.
 */
package com.app.backgrounderaser.utility;

import android.content.Context;
import android.util.Log;

public class Utility {
    private static final String TAG = "BackgroundEraser";

    public static void Toast(Context context, String message) {
        // Toast needs a thread with a Looper, so call this from the main thread.
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void logCatMsg(String message) {
        Log.d(TAG, message);
    }
}
