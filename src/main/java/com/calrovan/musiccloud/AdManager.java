/*
 * Loads and shows AdMob ads through static fields shared by the whole process. setupInterstitial
 * builds the interstitial, attaches a listener that shows the ad as soon as it loads, then
 * requests it. setupBannerAd fills the ad_view found in the given root view. ScreenTracker calls
 * both from its error callbacks.
 */
package com.calrovan.musiccloud;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    private static AdView bannerAd;
    public static InterstitialAd interstitialAd;

    /**
     * setupInterstitial must have run first, since interstitialAd is null until then. Each call
     * sends a fresh request, and the listener shows the ad when it arrives.
     */
    public static void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * rootView is not read here, so callers may pass null, as ScreenTracker does.
     */
    public static void setupInterstitial(Context context, View rootView) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_showIntersitial_ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                // Showing from onAdLoaded makes the interstitial appear as soon as any request
                // completes.
                showInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        loadInterstitial();
    }

    /**
     * Does nothing when no ad has loaded yet, so a call before onAdLoaded is skipped without
     * error.
     */
    public static void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The layout under rootView must contain a view with id ad_view, or loadAd is called on null.
     * context is not read here, and the request is issued before the listener is attached.
     */
    public static void setupBannerAd(Context context, View rootView) {
        bannerAd = rootView.findViewById(R.id.ad_view);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }
}
