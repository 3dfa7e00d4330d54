/* Stands in for the Google Mobile Ads SDK, which no registry here serves: it fetches no ad. */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner's size in dp. */
public class AdSize {
    private static final int BANNER_HEIGHT = 50;
    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 dp and the context goes unused; the SDK's adaptive size takes
        // its height from the device.
        return new AdSize(width, BANNER_HEIGHT);
    }
}
