/* Stands in for the Google Mobile Ads SDK, which no registry here serves: it fetches no ad. */
package com.google.android.gms.ads.rewarded;

/**
 * Has no members; the SDK's RewardItem gives the reward's amount and type.
 */
public interface RewardItem {
}
