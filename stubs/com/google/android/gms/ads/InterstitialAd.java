// Stand-in for the Google Mobile Ads SDK's InterstitialAd: no ad network; a load is logged and
// answers loaded on the main looper (listener onAdLoaded()); isLoaded() tells whether it has loaded, show() shows it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "load interstitial " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only logs, even before loading; the SDK's show() opens the loaded ad and calls onAdOpened.
     */
    public void show() {
        Log.i("AdMob", "show interstitial " + adUnitId);
    }
}
