/* Stands in for the Google Mobile Ads SDK, which no registry here serves: it fetches no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Every result is delivered later on the main looper, as the SDK does. */
public class MobileAds {
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // Only posts completion with an empty status and sets nothing up; the SDK reports
        // completion once its mediation adapters have initialized.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }

    static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    /** A load fails only when it names no ad unit; otherwise this gives null. */
    static LoadAdError loadError(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "The ad unit id is empty.");
        }
        return null;
    }
}
