/*
 * Shows Facebook Audience Network ads and switches to the AdMob ads in AdManager when one fails.
 * setupBanner adds a banner to adViewContainer; on error it asks AdManager to fill ad_view in the
 * same root view. setupInterstitial shows its ad as soon as it loads and starts an AdMob
 * interstitial on error. appContext holds the last context passed to either method, so the
 * interstitial error handler can reach one.
 */
package com.calrovan.musiccloud;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class ScreenTracker {
    public static Context appContext;
    public static RelativeLayout bannerContainer;
    public static AdView bannerView;
    public static InterstitialAd interstitialView;

    public static void setupInterstitial(Activity app) {
        // The error callback reads appContext, which is assigned only after loadAd below.
        interstitialView = new InterstitialAd(app, app.getResources().getString(R.string.facebook_Intersitial));
        interstitialView.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown immediately on load rather than at a chosen moment.
                interstitialView.show();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // if the interstitial fails, show admob instead
                AdManager.setupInterstitial(appContext, null);
            }
        });

        interstitialView.loadAd();

        appContext = app;
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
    }

    public static void setupBanner(final Context context, final View rootView) {

        // The root view's layout must contain adViewContainer. The banner itself is built in code
        // at 50dp height and added to it.
        bannerContainer = rootView.findViewById(R.id.adViewContainer);
        bannerView = new AdView(context, context.getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(bannerView);

        bannerView.loadAd();
        appContext = context;
        bannerView.setAdListener(new AdListener() {

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            // Switches to the AdMob banner with the same context and root view this method
            // received.
            @Override
            public void onError(Ad ad, AdError error) {
                AdManager.setupBannerAd(context, rootView);
            }
        });

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
    }
}
