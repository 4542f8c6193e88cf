// Stand-in for the Google Mobile Ads SDK's AdListener: b() is called when an ad has loaded; the
// other callbacks are never called here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
