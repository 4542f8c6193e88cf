// Stand-in for the Facebook Audience Network SDK's banner view: no ad network; loadAd() logs the
// load and answers on the main looper, so a listener attached after loadAd() still hears it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener listener;

    /**
     * size is ignored here; the SDK's AdView sizes its banner by it.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("FacebookAds", "load banner " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdSettings.loadsFail) {
                    listener.onError(AdView.this, new AdError());
                } else {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }
}
