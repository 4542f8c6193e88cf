// Stand-in for the Google Mobile Ads SDK's banner view: no ad network; a load is logged and
// answers loaded on the main looper, so a listener attached after loadAd still hears it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always answers loaded; the SDK's may call onAdFailedToLoad instead.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdMob", "load banner");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
