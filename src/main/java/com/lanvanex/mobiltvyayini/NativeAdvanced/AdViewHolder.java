package com.lanvanex.mobiltvyayini.NativeAdvanced;

/**
 * The base class for a view holder that is used to display a native ad.
 */
public abstract class AdViewHolder {
    /**
     * Hides the views held by this view holder.
     */
    public abstract void hideView();
}
