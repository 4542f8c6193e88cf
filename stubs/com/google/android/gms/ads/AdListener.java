// Stand-in for the Google Mobile Ads SDK's AdListener: onAdLoaded() is called when an ad has loaded; the
// other callbacks are never called here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
