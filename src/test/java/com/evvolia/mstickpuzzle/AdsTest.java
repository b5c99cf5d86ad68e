/*
 * Drives the game's ad calls through MStickPuzzleActivity's static methods under Robolectric, and
 * checks which AdViews are visible, what was logged and what the game received. It checks that
 * nothing happens before init_admob, that consent comes first, and how the banner, middle,
 * interstitial and rewarded ads are shown and hidden.
 */
package com.evvolia.mstickpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** Whether the banner and the middle ad show. */
    private static List<Boolean> shown(MStickPuzzleActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Only AdView children count, in the order they sit in the content frame, so the list
            // holds one entry per ad view created.
            if (child instanceof AdView) shown.add(child.getVisibility() == View.VISIBLE);
        }
        return shown;
    }

    @Test
    public void consentThenAdsShowAndHideAsAskedButNotBeforeInit() {
        MStickPuzzleActivity activity = Game.start();
        ShadowMyGame.CALLS.clear();
        MStickPuzzleActivity.doBannerAdOn();
        MStickPuzzleActivity.doFullAdOn();
        MStickPuzzleActivity.doRewardAdOn();
        Game.idle();
        // Before init_admob no ad view exists, and the earlier calls left no trace later on, so
        // they were dropped, not queued.
        assertTrue(shown(activity).isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        assertTrue(ShadowMyGame.CALLS.isEmpty());

        assertFalse(MStickPuzzleActivity.ump_getConsentOn());
        MStickPuzzleActivity.ump_consentRequest();
        // Asserted right after the call with no idle, so consent must finish within the call here.
        assertTrue(MStickPuzzleActivity.ump_getConsentProcessEnd());
        assertTrue(MStickPuzzleActivity.ump_getConsentOn());

        activity.init_admob();
        // Called twice: the two false entries and the single loaded notice show that the second
        // call creates nothing more.
        activity.init_admob();
        Game.idle();
        assertEquals(Arrays.asList(false, false), shown(activity));
        assertEquals(1, Game.received("setRewardAdLoaded").size());
        // the 50-pixel banner may take 130/1280 of the 470-pixel-high screen
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 1 is the banner: 470*130/1280 ≈ 47.73 pixels over 50 gives a scale of about 0.955.
        assertEquals(470f * 130 / 1280 / 50, content.getChildAt(1).getScaleY(), 0.001f);

        MStickPuzzleActivity.doBannerAdOn();
        assertEquals(Arrays.asList(true, false), shown(activity));
        MStickPuzzleActivity.doMiddleAdOn();
        // Showing the middle ad hides the banner, and hiding the middle ad brings the banner back.
        assertEquals(Arrays.asList(false, true), shown(activity));
        MStickPuzzleActivity.doMiddleAdOff();
        assertEquals(Arrays.asList(true, false), shown(activity));
        MStickPuzzleActivity.doAllAdOff();
        assertEquals(Arrays.asList(false, false), shown(activity));

        MStickPuzzleActivity.doFullAdOn();
        assertEquals("interstitial shown: ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID", ShadowLog.getLogsForTag("Ads").get(0).msg);
        MStickPuzzleActivity.doRewardAdOn();
        // The reward amount 30 reaches the game, and the reload after dismissal reports a second
        // loaded ad.
        assertEquals(Collections.singletonList("setRewardAdRuby[30]"), Game.received("setRewardAdRuby"));
        assertEquals(2, Game.received("setRewardAdLoaded").size());

        MStickPuzzleActivity.doExit();
        Game.idle();
        // Exit clears the activity's Admob reference once the looper has run.
        assertNull(activity.mAdmob);
    }
}
