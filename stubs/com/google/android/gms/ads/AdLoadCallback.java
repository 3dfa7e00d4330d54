/* Stands in for the Google Mobile Ads SDK, which no registry here serves: it fetches no ad. */
package com.google.android.gms.ads;

/** Base of the full-screen ads' load callbacks. */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
