// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener; onInterstitialDisplayed
// and onInterstitialDismissed are never called here.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDismissed(Ad ad);

    void onInterstitialDisplayed(Ad ad);
}
