/*
 * Connects Unity game code to Google Mobile Ads: static methods called from Unity load, show and
 * query banner, interstitial and rewarded ads, and each ad event goes back through
 * UnitySendMessage to a game object per ad type, with a method name such as "LoadSuccess" or
 * "OnClose". All state is static and shared: the activity, the banner container, one cached ad of
 * each kind and the last unit id passed to each load. init must come first, because every other
 * method uses unityActivity and the banner methods also use mBannerContainer. Load and show work
 * is moved onto the UI thread. Interstitial and rewarded ads are cleared when dismissed or when
 * they fail to show, and are reloaded with the stored id only after dismissal.
 */
package com.zalvazo.googlead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.player.UnityPlayer;

public class GoogleADBridge {

    /**
     * Names of the Unity game objects that receive events; SendMessageToUnity passes one of these
     * as the target and the event name as the method to call on it.
     */
    private static final String Google_Inter = "GoogleInterADMgr";
    private static final String Google_Reward = "GoogleRewardADMgr";
    private static final String Google_Banner = "GoogleBannerADMgr";
    /**
     * One cached ad per kind; null means nothing is ready, either because no load has finished or
     * because the last load or show failed. The has*Cache methods read these fields directly.
     */
    private static AdView bannerADView;
    private static InterstitialAd mInterstitialAd;
    private static RewardedAd mRewardedAd;

    /**
     * Set by init. Every other public method dereferences it, so any call before init throws a
     * NullPointerException.
     */
    public static Activity unityActivity;
    /**
     * Bound to the main looper, so init's view work runs on the UI thread whatever thread Unity
     * calls from.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sized to its content and pinned top-center over the Unity view; it holds at most the one
     * banner that showBanner adds.
     */
    public static FrameLayout mBannerContainer = null;
    static String TAG = "GoogleADBridge";

    /**
     * Last unit ids passed to the load methods. The interstitial and rewarded dismiss handlers
     * reload from these; the banner close handler reloads with the id captured by its own load
     * call.
     */
    private static String mInterId;
    private static String mRewardId;
    private static String mBannerId;

    /**
     * The view work is posted, not run inline, so mBannerContainer stays null until the main
     * thread runs it. unityActivity is set at once, so load and show calls made before then queue
     * behind that work.
     */
    public static void init(final Activity activity) {
        unityActivity = activity;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mBannerContainer = new FrameLayout(unityActivity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.CENTER;
                unityActivity.addContentView(mBannerContainer, params);

                // The completion listener is empty, and the load methods do not wait for
                // initialization to finish.
                MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

                    }
                });
            }
        });
    }

    /**
     * Converts a pixel width to dp for an anchored adaptive banner in the current orientation. For
     * example, a 1080 px width at density 2.75 gives 392.7, which the int cast truncates to 392
     * dp.
     */
    private static AdSize getAdSize() {
        Display display = unityActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = mBannerContainer.getWidth();
        // Container not laid out yet: fall back to the full screen width
        if (adWidthPixels == 0)
            adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(unityActivity, adWidth);
    }

    /**
     * Each call destroys any previous banner view and builds a new one, so only one banner exists
     * at a time. The new view is not attached here; showBanner adds it once the game asks for it.
     */
    public static void loadBanner(final String id) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerADView != null)
                    bannerADView.destroy();
                bannerADView = new AdView(unityActivity);
                mBannerId = id;
                bannerADView.setAdUnitId(id);
                // Emptying the container hides the old banner at once, so a reload leaves the
                // screen without a banner until showBanner runs again.
                mBannerContainer.removeAllViews();
                AdRequest adRequest = new AdRequest.Builder().build();
                AdSize adSize = getAdSize();
                bannerADView.setAdSize(adSize);
                bannerADView.loadAd(adRequest);
                bannerADView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        SendMessageToUnity(Google_Banner, "OnClick", "");
                    }


                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        SendMessageToUnity(Google_Banner, "OnClose", "");
                        // On close the view is destroyed and a fresh load starts with the same id,
                        // which again leaves the banner hidden until showBanner is called.
                        if (bannerADView != null)
                            bannerADView.destroy();
                        bannerADView = null;
                        loadBanner(id);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Clearing the reference makes hasBannerCache false and turns showBanner
                        // into a no-op until the next loadBanner.
                        bannerADView = null;
                        SendMessageToUnity(Google_Banner, "LoadFail", loadAdError.toString());
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        SendMessageToUnity(Google_Banner, "LoadSuccess", "");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        SendMessageToUnity(Google_Banner, "OnShow", "");
                    }
                });
            }
        });
    }

    /**
     * A request starts only when no rewarded ad is cached, so a repeat call with one ready does
     * nothing and sends no message. While a load is still running the field is null, so a second
     * call starts another request, and whichever callback runs last sets the cache.
     */
    public static void loadReward(final String id) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardedAd == null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mRewardId = id;
                    RewardedAd.load(unityActivity, id,
                            adRequest, new RewardedAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    mRewardedAd = null;
                                    // Unlike the interstitial path, this failure message carries
                                    // no error text.
                                    SendMessageToUnity(Google_Reward, "LoadFail", "");
                                }

                                @Override
                                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                    super.onAdLoaded(rewardedAd);
                                    mRewardedAd = rewardedAd;
                                    SendMessageToUnity(Google_Reward, "LoadSuccess", "");
                                }
                            });
                }

            }
        });
    }

    /**
     * Unlike loadReward, this always starts a request, even when an ad is cached; a successful
     * result replaces the cached one.
     */
    public static void loadInter(final String id) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterId = id;
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(unityActivity, id, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                SendMessageToUnity(Google_Inter, "LoadFail", loadAdError.toString());
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                super.onAdLoaded(interstitialAd);
                                mInterstitialAd = interstitialAd;
                                SendMessageToUnity(Google_Inter, "LoadSuccess", "");
                                // The full-screen callback is attached when the ad loads, so each
                                // cached interstitial carries its own handlers before showInter is
                                // ever called.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        SendMessageToUnity(Google_Inter, "OnClick", "");
                                    }


                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        SendMessageToUnity(Google_Inter, "OnClose", "");
                                        mInterstitialAd = null;
                                        // Reloads with mInterId, which holds the id from the
                                        // latest loadInter call, not necessarily the one this ad
                                        // came from.
                                        loadInter(mInterId);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);

                                        SendMessageToUnity(Google_Inter, "ShowFail", adError.toString());
                                        // A show failure clears the cache without reloading; the
                                        // game must call loadInter again to get a new ad.
                                        mInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        super.onAdShowedFullScreenContent();
                                        SendMessageToUnity(Google_Inter, "OnShow", "");
                                    }
                                });
                            }
                        });
            }
        });
    }


    /**
     * Adds the view only if one is cached and not yet shown. It does nothing after a load failure
     * or before loadBanner has run.
     */
    public static void showBanner() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerADView != null && bannerADView.getParent() == null) {
                    mBannerContainer.addView(bannerADView);
                }
            }
        });
    }

    /**
     * With nothing cached this does nothing and sends no message, so the game should check
     * hasInterCache first.
     */
    public static void showInter() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(unityActivity);
                }
            }
        });
    }

    /**
     * The callback is set at show time rather than load time. OnReward comes from the separate
     * earned-reward listener, apart from OnClose, so the game should grant the reward on OnReward
     * and not assume a close means the reward was earned.
     */
    public static void showReward() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardedAd != null) {
                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            SendMessageToUnity(Google_Reward, "OnClick", "");
                        }


                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            SendMessageToUnity(Google_Reward, "OnClose", "");
                            mRewardedAd = null;
                            loadReward(mRewardId);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            SendMessageToUnity(Google_Reward, "ShowFail", adError.toString());
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            SendMessageToUnity(Google_Reward, "OnShow", "");
                        }
                    });
                    // After dismissal the callback clears mRewardedAd and calls loadReward, whose
                    // null check lets the reload start.
                    mRewardedAd.show(unityActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            SendMessageToUnity(Google_Reward, "OnReward", "");
                        }
                    });
                }
            }
        });
    }

    /**
     * These checks read the fields on the caller's thread without posting to the UI thread, so a
     * load just requested shows up only after its callback has set the field.
     */
    public static boolean hasInterCache() {
        return mInterstitialAd != null;
    }

    public static boolean hasRewardCache() {
        return mRewardedAd != null;
    }

    /**
     * True as soon as loadBanner has created the view, before its load succeeds, and false again
     * only after a load failure.
     */
    public static boolean hasBannerCache() {
        return bannerADView != null;
    }

    /**
     * The message is the argument passed to the Unity method: an error description for some
     * failures, otherwise empty.
     */
    private static void SendMessageToUnity(String handler, String callbackMethod, String message) {
        try {
            UnityPlayer.UnitySendMessage(handler, callbackMethod, message);
        }catch (Exception e){
            // Unity player may not be ready; messages are dropped silently
        }

    }

}
