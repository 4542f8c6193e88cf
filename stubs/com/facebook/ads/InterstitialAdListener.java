// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener; c() and d() are never
// called here.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void c(Ad ad);

    void d(Ad ad);
}
