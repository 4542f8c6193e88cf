// Stand-in for the Facebook Audience Network SDK's AdListener: a() when an ad has loaded,
// onError when the load failed; b() is never called here.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void a(Ad ad);

    void b(Ad ad);
}
