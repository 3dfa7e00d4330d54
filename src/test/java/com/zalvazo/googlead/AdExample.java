/*
 * Calls the bridge in the order Unity would: init, then the three loads, then the three shows. It
 * idles the main looper after each phase, so the results the stub SDK posts there arrive before
 * the next phase starts. It asserts nothing. Properties left unset fall back to non-empty ids,
 * which the stub SDK never fails to load.
 */
package com.zalvazo.googlead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: starts the plug-in in an activity, loads and shows each kind of ad, and prints
 * what the game receives. The ad unit ids come from -DbannerId, -DinterId and -DrewardId.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Echoes the Android log to standard output, and with it every message sent to Unity.
        ShadowLog.stream = System.out;
        GoogleADBridge.init(activity);
        shadowOf(Looper.getMainLooper()).idle();

        GoogleADBridge.loadBanner(System.getProperty("bannerId", "example-banner"));
        GoogleADBridge.loadInter(System.getProperty("interId", "example-inter"));
        GoogleADBridge.loadReward(System.getProperty("rewardId", "example-reward"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("hasBannerCache: " + GoogleADBridge.hasBannerCache());
        System.out.println("hasInterCache: " + GoogleADBridge.hasInterCache());
        System.out.println("hasRewardCache: " + GoogleADBridge.hasRewardCache());

        GoogleADBridge.showBanner();
        GoogleADBridge.showInter();
        GoogleADBridge.showReward();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
