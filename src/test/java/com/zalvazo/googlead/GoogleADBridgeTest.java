/*
 * Drives GoogleADBridge against the stub SDK and checks the exact messages it sends to Unity. Each
 * test gets a fresh activity and init, then makes loads, shows and taps. It runs the main looper
 * with idle() so the stub's posted results arrive, and then compares received() with the expected
 * list. The bridge's state is static and is read directly. The stub fails a load only when the id
 * is empty.
 */
package com.zalvazo.googlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class GoogleADBridgeTest {
    /**
     * The stub's load error as AdError.toString formats it, code 1 and then the message; banner
     * and interstitial failures carry it inside LoadFail(...).
     */
    private static final String EMPTY_ID_ERROR = "Code 1: The ad unit id is empty.";
    private Activity activity;
    private ViewGroup content;
    private int seen;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        GoogleADBridge.init(activity);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where the stub SDK delivers load
        // results and shows; without it no load or show result arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the calls from a thread of their own, as Unity does, and fails with what they throw. */
    private static void onUnityThread(Runnable calls) throws Exception {
        FutureTask<Void> task = new FutureTask<>(calls, null);
        new Thread(task).start();
        task.get();
    }

    /** The messages Unity received since the last call. */
    private List<String> received() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        List<String> fresh = new ArrayList<>();
        // Starting at seen skips lines already returned. For example, with five Unity lines logged
        // and seen at 3, this yields the last two and sets seen to 5.
        for (ShadowLog.LogItem item : logs.subList(seen, logs.size())) {
            fresh.add(item.msg);
        }
        seen = logs.size();
        return fresh;
    }

    /** The full-screen placeholder on top of the activity. */
    private View fullScreenAd() {
        // The placeholder is added last, after the banner container; when no full-screen ad is
        // showing, this returns the last existing child instead.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initAddsTopCentreWrapContentContainer() {
        FrameLayout container = GoogleADBridge.mBannerContainer;
        assertEquals(content, container.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER, params.gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void bannerLoadsShowsAtAdaptiveWidthAndReloadsOnClose() throws Exception {
        GoogleADBridge.loadBanner("banner-id");
        idle();
        assertEquals(Arrays.asList("GoogleBannerADMgr.LoadSuccess()"), received());
        assertTrue(GoogleADBridge.hasBannerCache());

        // Both shows run off the main thread before any idle, yet the banner must be added only
        // once.
        onUnityThread(() -> {
            GoogleADBridge.showBanner();
            GoogleADBridge.showBanner();
        });
        idle();
        FrameLayout container = GoogleADBridge.mBannerContainer;
        assertEquals(1, container.getChildCount());
        AdView banner = (AdView) container.getChildAt(0);
        // The stub's onMeasure ignores the specs, so 0 works; the measured width stays 0 until
        // something measures the view.
        banner.measure(0, 0);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // At w400dp and xhdpi, density is 2 and widthPixels is 800. 800 / 2 gives 400 dp, and the
        // stub measures 400 × 2 = 800 px, so the banner must be as wide as the screen in whole dp.
        assertEquals(Math.round((int) (metrics.widthPixels / metrics.density) * metrics.density), banner.getMeasuredWidth());

        // One tap makes the stub report clicked, opened and closed. The expected list shows opened
        // reaching Unity as OnShow, and the close starting a reload that is answered on the idle.
        banner.performClick();
        idle();
        assertEquals(Arrays.asList("GoogleBannerADMgr.OnClick()", "GoogleBannerADMgr.OnShow()",
                "GoogleBannerADMgr.OnClose()", "GoogleBannerADMgr.LoadSuccess()"), received());
        assertTrue(GoogleADBridge.hasBannerCache());
    }

    @Test
    public void loadRightAfterInitOnUnityThread() throws Exception {
        GoogleADBridge.unityActivity = null;
        onUnityThread(() -> {
            // The load follows init on the same thread with no idle between them, and it must
            // still succeed.
            GoogleADBridge.init(activity);
            GoogleADBridge.loadBanner("banner-id");
        });
        idle();
        assertEquals(Arrays.asList("GoogleBannerADMgr.LoadSuccess()"), received());
    }

    @Test
    public void bannerWithEmptyIdFailsAndShowsNothing() {
        GoogleADBridge.loadBanner("");
        idle();
        assertEquals(Arrays.asList("GoogleBannerADMgr.LoadFail(" + EMPTY_ID_ERROR + ")"), received());
        assertFalse(GoogleADBridge.hasBannerCache());
        GoogleADBridge.showBanner();
        assertEquals(0, GoogleADBridge.mBannerContainer.getChildCount());
    }

    @Test
    public void interstitialLoadsShowsAndReloadsOnClose() {
        GoogleADBridge.loadInter("inter-id");
        idle();
        assertEquals(Arrays.asList("GoogleInterADMgr.LoadSuccess()"), received());
        assertTrue(GoogleADBridge.hasInterCache());

        GoogleADBridge.showInter();
        idle();
        assertEquals(Arrays.asList("GoogleInterADMgr.OnShow()"), received());

        // Tapping the placeholder both clicks and dismisses it; the close must start a reload,
        // which is answered on the next idle.
        fullScreenAd().performClick();
        idle();
        assertEquals(Arrays.asList("GoogleInterADMgr.OnClick()", "GoogleInterADMgr.OnClose()",
                "GoogleInterADMgr.LoadSuccess()"), received());
        assertTrue(GoogleADBridge.hasInterCache());
    }

    @Test
    public void interstitialShownTwiceFailsAndReloadsWithLatestId() {
        GoogleADBridge.loadInter("inter-id");
        idle();
        // Both shows are queued before the idle and reach the same ad: the first covers the
        // screen, and the second finds it already shown and fails.
        GoogleADBridge.showInter();
        GoogleADBridge.showInter();
        idle();
        assertEquals(Arrays.asList("GoogleInterADMgr.LoadSuccess()", "GoogleInterADMgr.OnShow()",
                "GoogleInterADMgr.ShowFail(Code 1: The ad has already been shown.)"), received());
        // No LoadSuccess follows the ShowFail in the list, so a failed show leaves nothing cached
        // and starts no reload.
        assertFalse(GoogleADBridge.hasInterCache());

        GoogleADBridge.loadInter("");
        idle();
        assertEquals(Arrays.asList("GoogleInterADMgr.LoadFail(" + EMPTY_ID_ERROR + ")"), received());

        // Closing the shown ad reloads with the empty id given last.
        fullScreenAd().performClick();
        idle();
        assertEquals(Arrays.asList("GoogleInterADMgr.OnClick()", "GoogleInterADMgr.OnClose()",
                "GoogleInterADMgr.LoadFail(" + EMPTY_ID_ERROR + ")"), received());
    }

    /** The only test that loads a rewarded ad: it starts and ends with none cached. */
    @Test
    public void rewarded() {
        GoogleADBridge.loadReward("reward-id");
        idle();
        assertEquals(Arrays.asList("GoogleRewardADMgr.LoadSuccess()"), received());
        assertTrue(GoogleADBridge.hasRewardCache());

        // Loading again while an ad is cached must send Unity nothing.
        GoogleADBridge.loadReward("reward-id");
        idle();
        assertEquals(Arrays.asList(), received());

        GoogleADBridge.showReward();
        idle();
        // OnReward comes straight after OnShow because the stub pays the reward as soon as the ad
        // shows.
        assertEquals(Arrays.asList("GoogleRewardADMgr.OnShow()", "GoogleRewardADMgr.OnReward()"), received());

        fullScreenAd().performClick();
        idle();
        assertEquals(Arrays.asList("GoogleRewardADMgr.OnClick()", "GoogleRewardADMgr.OnClose()",
                "GoogleRewardADMgr.LoadSuccess()"), received());

        // The reload after the close cached a fresh ad, so this pair shows that ad and then fails
        // on the same one.
        GoogleADBridge.showReward();
        GoogleADBridge.showReward();
        idle();
        assertEquals(Arrays.asList("GoogleRewardADMgr.OnShow()", "GoogleRewardADMgr.OnReward()",
                "GoogleRewardADMgr.ShowFail(Code 1: The ad has already been shown.)"), received());
        assertFalse(GoogleADBridge.hasRewardCache());

        GoogleADBridge.loadReward("");
        idle();
        // Unlike the banner and interstitial failures, the rewarded LoadFail carries no error
        // text.
        assertEquals(Arrays.asList("GoogleRewardADMgr.LoadFail()"), received());
    }
}
