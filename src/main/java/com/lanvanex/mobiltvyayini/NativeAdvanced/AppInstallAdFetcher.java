/*
 * Each loadAd call builds a fresh AdLoader bound to the ad unit given at construction and starts
 * one request. The result never comes back as a return value: the loader later calls either the
 * loaded listener, which fills the holder and shows it, or the failure listener, which tells the
 * holder to hide.
 */
package com.lanvanex.mobiltvyayini.NativeAdvanced;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Loads a native app install ad for its ad unit into a view holder. When loading fails the holder
 * hides its view.
 */
public class AppInstallAdFetcher {

    private String mAdUnitId;

    public AppInstallAdFetcher(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * The lock covers only building and starting the request; both listeners run later, outside
     * it.
     */
    public synchronized void loadAd(Context context, final AppInstallAdViewHolder viewHolder) {
        AdLoader adLoader = new AdLoader.Builder(context, mAdUnitId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        viewHolder.populateView(appInstallAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        viewHolder.hideView();
                    }
                }).build();
        // Each call sends a new, empty AdRequest with no targeting or extras added.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
