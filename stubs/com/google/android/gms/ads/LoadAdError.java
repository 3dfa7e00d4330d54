/* Stands in for the Google Mobile Ads SDK, which no registry here serves: it fetches no ad. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
