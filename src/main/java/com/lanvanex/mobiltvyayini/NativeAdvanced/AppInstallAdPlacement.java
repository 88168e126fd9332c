/*
 * Supplies list rows that show app install native ads. A recycled row that already carries an
 * AppInstallAdViewHolder is reused; otherwise a RelativeLayout wrapper is built around a freshly
 * inflated NativeAppInstallAdView and the holder is stored as its tag so later recycles find it.
 * The fetcher is asked to fill the holder on every call, for new and reused rows alike.
 */
package com.lanvanex.mobiltvyayini.NativeAdvanced;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.lanvanex.mobiltvyayini.R;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;

/**
 * Implements the {@link com.lanvanex.mobiltvyayini.NativeAdvanced.AdPlacement} interface and shows app install ads in the adapter view.
 */
public class AppInstallAdPlacement implements AdPlacement {

    /**
     * Shared by every row this placement builds; each getView call passes it the row's holder to
     * populate.
     */
    private AppInstallAdFetcher mFetcher;

    public AppInstallAdPlacement(AppInstallAdFetcher fetcher) {
        mFetcher = fetcher;
    }
    @Override
    public View getView(View convertView, ViewGroup parent) {

        RelativeLayout placementView=null;

        try {
            // A null convertView, or one with no tag, leads to a new wrapper; a tag of another
            // holder type throws ClassCastException, which is caught below so null is returned.
            placementView = (RelativeLayout) convertView;
            AppInstallAdViewHolder appInstallAdViewHolder =
                    (placementView == null) ? null : (AppInstallAdViewHolder) placementView.getTag();
            if (appInstallAdViewHolder == null) {

                placementView = new RelativeLayout(parent.getContext());

                // Create an app install ad view.
                LayoutInflater inflater = (LayoutInflater) parent.getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                NativeAppInstallAdView adView;
                // The default "grid" selects item_app_install_ad2 and any other value selects
                // item_app_install_ad; a null value throws here and also ends in a null result.
                if (!ApplicationStateManager.ListeGosterimSekli.equals("grid"))
                    adView = (NativeAppInstallAdView) inflater
                                    .inflate(R.layout.item_app_install_ad,
                                            placementView, false);
                else
                    adView = (NativeAppInstallAdView) inflater
                                    .inflate(R.layout.item_app_install_ad2,
                                            placementView, false);

                // Inflating against placementView without attaching gives the ad view
                // RelativeLayout layout params before it is added here.
                placementView.addView(adView);
                appInstallAdViewHolder = new AppInstallAdViewHolder(adView);
                placementView.setTag(appInstallAdViewHolder);
            }

            mFetcher.loadAd(placementView.getContext(), appInstallAdViewHolder);
        }
        catch (Exception ex){
            // Any failure, whether a cast, inflation or load error, produces a null row instead of
            // propagating.
            placementView = null;
        }
        return placementView;
    }
}
