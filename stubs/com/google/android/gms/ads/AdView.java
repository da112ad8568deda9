/*
 * Stand-in for the Google Mobile Ads banner, which no reachable registry serves: a plain grey bar
 * that logs each ad request and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Only logs, where the real banner loads an ad.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "ad requested");
    }
}
