/*
 * Builds list rows that show content native ads by reusing a recycled RelativeLayout whose tag is
 * a ContentAdViewHolder, or by wrapping a newly inflated NativeContentAdView and tagging the
 * wrapper with a new holder. Each call then asks the fetcher to load an ad into that holder, so
 * reused rows are refilled as well.
 */
package com.lanvanex.mobiltvyayini.NativeAdvanced;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.lanvanex.mobiltvyayini.R;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;

/**
 * Implements the {@link AdPlacement} interface and shows content ads in the adapter view.
 */
public class ContentAdPlacement implements AdPlacement {

    /**
     * Shared across all rows; receives each row's holder on every getView call.
     */
    private ContentAdFetcher mFetcher;

    public ContentAdPlacement(ContentAdFetcher fetcher) {
        mFetcher = fetcher;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {

        RelativeLayout placementView = null;

        try {
            // A convertView that is not a RelativeLayout, or whose tag is an app install holder,
            // throws a ClassCastException here and the method returns null.
            placementView = (RelativeLayout) convertView;
            ContentAdViewHolder contentAdViewHolder =
                    (placementView == null) ? null : (ContentAdViewHolder) placementView.getTag();
            if (contentAdViewHolder == null) {

                placementView = new RelativeLayout(parent.getContext());

                // Create a content ad view.
                LayoutInflater inflater = (LayoutInflater) parent.getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                NativeContentAdView adView;
                // With the default "grid" the item_content_ad2 layout is used; any other value
                // uses item_content_ad.
                if (!ApplicationStateManager.ListeGosterimSekli.equals("grid"))
                    adView = (NativeContentAdView)
                            inflater.inflate(R.layout.item_content_ad, placementView,
                                    false);
                else
                    adView = (NativeContentAdView)
                            inflater.inflate(R.layout.item_content_ad2, placementView,
                                    false);

                placementView.addView(adView);
                contentAdViewHolder = new ContentAdViewHolder(adView);
                // The tag is what lets the next recycle of this row skip inflation.
                placementView.setTag(contentAdViewHolder);
            }

            mFetcher.loadAd(placementView.getContext(), contentAdViewHolder);
        } catch (Exception ex) {
            // Swallowing the exception means callers must handle a null view.
            placementView = null;
        }
        return placementView;
    }
}
