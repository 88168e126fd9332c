package com.lanvanex.mobiltvyayini.NativeAdvanced;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Holds the view of one content ad slot.
 */
public class ContentAdViewHolder extends AdViewHolder {

    private NativeContentAdView mAdView;

    public ContentAdViewHolder(NativeContentAdView adView) {
        mAdView = adView;
    }

    public void populateView(NativeContentAd contentAd) {
        mAdView.setNativeAd(contentAd);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideView() {
        // Invisible, not gone: the grid's ad layout keeps a cell's height, the list's has none.
        mAdView.setVisibility(View.INVISIBLE);
    }
}
