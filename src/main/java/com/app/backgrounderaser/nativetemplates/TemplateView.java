/*
 * Minimal native-ad view: the constructor adds one padded TextView as the only child, and
 * setNativeAd copies the ad's headline into it.
 */
package com.app.backgrounderaser.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Shows a native ad: its headline.
 */
public class TemplateView extends FrameLayout {
    private final TextView headlineView;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headlineView = new TextView(context);
        headlineView.setPadding(16, 16, 16, 16);
        // The tests read the headline through getChildAt(0), so this view must stay the first
        // child.
        addView(headlineView);
    }

    public void setNativeAd(NativeAd nativeAd) {
        headlineView.setText(nativeAd.getHeadline());
    }
}
