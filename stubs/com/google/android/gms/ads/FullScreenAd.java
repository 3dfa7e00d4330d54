/* Stands in for the Google Mobile Ads SDK, which no registry here serves: it fetches no ad. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Base of the interstitial and rewarded ads: each shows once, as a plain placeholder that covers
 * the activity until it is tapped.
 */
public abstract class FullScreenAd {
    private final int color;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected FullScreenAd(int color) {
        this.color = color;
    }

    /** Hands the callback a new ad, or the error when the ad unit id is empty, on the main looper. */
    protected static <T> void load(String adUnitId, final AdLoadCallback<T> callback, final T ad) {
        final LoadAdError error = MobileAds.loadError(adUnitId);
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onAdFailedToLoad(error);
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** The placeholder has nothing to watch, so a reward listener is paid as soon as it shows. */
    protected void cover(final Activity activity, final OnUserEarnedRewardListener rewardListener) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(MobileAds.ERROR_CODE_INVALID_REQUEST, "The ad has already been shown."));
                    return;
                }
                shown = true;
                final ViewGroup content = activity.findViewById(android.R.id.content);
                final View placeholder = new View(activity);
                placeholder.setBackgroundColor(color);
                placeholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap both clicks and dismisses here; in the SDK a click leaves the ad
                        // showing, and dismissal comes when the user closes it.
                        callback.onAdClicked();
                        content.removeView(placeholder);
                        callback.onAdDismissedFullScreenContent();
                    }
                });
                content.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                callback.onAdShowedFullScreenContent();
                if (rewardListener != null) {
                    // The SDK calls this only once the user has earned the reward; here it follows
                    // onAdShowedFullScreenContent at once.
                    rewardListener.onUserEarnedReward(new RewardItem() {
                    });
                }
            }
        });
    }
}
