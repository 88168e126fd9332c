package com.lanvanex.mobiltvyayini.NativeAdvanced;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

/**
 * Holds the view of one app install ad slot.
 */
public class AppInstallAdViewHolder extends AdViewHolder {

    private NativeAppInstallAdView mAdView;

    public AppInstallAdViewHolder(NativeAppInstallAdView adView) {
        mAdView = adView;
    }

    public void populateView(NativeAppInstallAd appInstallAd) {
        mAdView.setNativeAd(appInstallAd);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideView() {
        // Invisible, not gone: the grid's ad layout keeps a cell's height, the list's has none.
        mAdView.setVisibility(View.INVISIBLE);
    }
}
