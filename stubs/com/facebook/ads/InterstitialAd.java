// Stand-in for the Facebook Audience Network SDK's InterstitialAd: no ad network; loadAd() logs
// the load and answers on the main looper, show() logs the show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("FacebookAds", "load interstitial " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdSettings.loadsFail) {
                    listener.onError(InterstitialAd.this, new AdError());
                } else {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * Only logs; the SDK's show() displays the ad and calls onInterstitialDisplayed.
     */
    public void show() {
        Log.i("FacebookAds", "show interstitial " + placementId);
    }
}
