/* Stands in for the Google Mobile Ads SDK, which no registry here serves: it fetches no ad. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/** Shows as a plain blue placeholder. */
public class InterstitialAd extends FullScreenAd {
    private InterstitialAd() {
        super(0xFF1565C0);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The context and request go unused; the SDK's load uses both to request an ad.
        load(adUnitId, callback, new InterstitialAd());
    }

    public void show(Activity activity) {
        cover(activity, null);
    }
}
