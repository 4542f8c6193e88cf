// Stand-in for the Facebook Audience Network SDK's AdListener: onAdLoaded when an ad has
// loaded, onError when the load failed; onAdClicked is never called here.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
