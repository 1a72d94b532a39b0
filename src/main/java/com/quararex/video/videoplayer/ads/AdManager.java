/*
 * Holds the ad views and one reusable interstitial in static fields, so each ad slot has a single
 * live instance across activities. The banner and rectangle loaders destroy any previous view,
 * then insert a new one into a container found in the given activity's layout. initInterstitial
 * must run before showInterstitial, because both showing and reloading use the interstitial stored
 * there. loadAndShowInterstitial instead builds a separate interstitial that shows itself as soon
 * as it loads.
 */
package com.quararex.video.videoplayer.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.quararex.video.videoplayer.R;

public abstract class AdManager {

    private static AdView bannerAdView;
    private static InterstitialAd interstitialAd;
    private static AdView rectangleAdView;

    public static void loadBannerAd(Activity activity){

        RelativeLayout bannerContainer = activity.findViewById(R.id.ad_view);

        // Destroying the old banner first keeps at most one banner instance alive in this field.
        if(bannerAdView != null){
            bannerAdView.destroy();
            bannerAdView = null;
        }

        // Tablets get the 90-height banner size; other devices get the 50-height size.
        boolean isTablet = activity.getResources().getBoolean(R.bool.is_tablet);

        bannerAdView = new AdView(activity,
                activity.getString(R.string.banner_id),
                isTablet
                        ? AdSize.BANNER_HEIGHT_90
                        : AdSize.BANNER_HEIGHT_50);

        bannerContainer.addView(bannerAdView);

        bannerAdView.loadAd();

    }

    public static void showInterstitial(AdClosedListener listener){
        if(interstitialAd != null && interstitialAd.isAdLoaded()){
            interstitialAd.show();
            interstitialAd.buildLoadAdConfig()
                    .withAdListener(new AbstractAdListener(){
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            if(listener!=null)
                                listener.onAdClosed();
                            loadInterstitial();
                            super.onInterstitialDismissed(ad);

                        }

                    });
        }
        else{
            // With no ad ready, the caller continues at once. A new load also starts, so a later
            // call may find an ad ready.
            if(listener!=null)
                listener.onAdClosed();
            loadInterstitial();
        }
    }

    /**
     * Requires initInterstitial to have run first, because it sets the field used here. Caching
     * all asset types lets the ad display without waiting on downloads.
     */
    private static void loadInterstitial() {
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withCacheFlags(CacheFlag.ALL)
                        .build());
    }

    public static void loadRectangleAd(Activity activity){

        RelativeLayout rectangleContainer = activity.findViewById(R.id.rectangleAdContainer);

        // Same single-instance rule as the banner: any earlier rectangle view is destroyed before
        // a new one is made.
        if(rectangleAdView != null){
            rectangleAdView.destroy();
            rectangleAdView = null;
        }

        rectangleAdView = new AdView(activity,
                activity.getString(R.string.setting_med_rect),
                AdSize.RECTANGLE_HEIGHT_250);

        rectangleContainer.addView(rectangleAdView);

        rectangleAdView.loadAd();

    }

    public static void loadAndShowInterstitial(Activity activity){
        // This interstitial is held only by a local variable and its load listener, so
        // showInterstitial never reuses it.
        InterstitialAd interstitial = new InterstitialAd(activity, activity.getString(R.string.interstitial_id));
        interstitial.loadAd(
                interstitial.buildLoadAdConfig()
                        .withAdListener(new AbstractAdListener() {
                            @Override
                            public void onAdLoaded(Ad ad) {
                                if(interstitial.isAdLoaded())
                                    interstitial.show();
                                super.onAdLoaded(ad);
                            }
                        })
                        .withCacheFlags(CacheFlag.ALL)
                        .build());
    }

    public static void initInterstitial(Activity activity){
        // Replaces any earlier instance and begins loading right away.
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.interstitial_id));
        loadInterstitial();
    }

}
