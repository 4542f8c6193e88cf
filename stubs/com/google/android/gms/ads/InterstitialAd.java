// Stand-in for the Google Mobile Ads SDK's InterstitialAd: no ad network; a load is logged and
// answers loaded on the main looper (listener b()); a() tells whether it has loaded, b() shows it.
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
                    listener.b();
                }
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        Log.i("AdMob", "show interstitial " + adUnitId);
    }
}
