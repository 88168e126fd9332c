/*
 * Pairs an int index with an untyped Object; the accessors read and write the public fields with
 * no checks.
 */
package com.lanvanex.mobiltvyayini.Entities;

public class NativeAdItem {
    public int index;
    public Object nativeAd;

    public int getIndex() {
        return index;
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
    }
}
