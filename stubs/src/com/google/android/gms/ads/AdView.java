// Stand-in for Google Mobile Ads (Play services), which needs Google's servers: no ad is ever served.
package com.google.android.gms.ads;

public class AdView {
    public void destroy() {
    }
}
