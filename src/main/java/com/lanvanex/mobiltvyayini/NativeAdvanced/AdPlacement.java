package com.lanvanex.mobiltvyayini.NativeAdvanced;

import android.view.View;
import android.view.ViewGroup;

/**
 * An interface that indicates a way of loading a single placement in a list with a {@link View}.
 */
public interface AdPlacement {

    /**
     * Gets a {@link View} for a single placement.
     *
     * @param convertView the view to re-use
     * @param parent the parent ViewGroup for the view
     * @return the {@link View}
     */
    View getView(View convertView, ViewGroup parent);
}
