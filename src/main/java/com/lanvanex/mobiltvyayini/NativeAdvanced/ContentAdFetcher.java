/*
 * Each loadAd call builds a fresh AdLoader for the ad unit given at construction and starts one
 * request. The answer arrives later through the listeners: a loaded content ad goes to the holder,
 * which shows it, and a failure makes the holder hide its view.
 */
package com.lanvanex.mobiltvyayini.NativeAdvanced;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads a native content ad for its ad unit into a view holder. When loading fails the holder
 * hides its view.
 */
public class ContentAdFetcher {

    private String mAdUnitId;

    public ContentAdFetcher(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * The lock covers only building and starting the request; the listeners run later, outside it.
     */
    public synchronized void loadAd(Context context, final ContentAdViewHolder viewHolder) {
        AdLoader adLoader = new AdLoader.Builder(context, mAdUnitId)
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        viewHolder.populateView(contentAd);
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
