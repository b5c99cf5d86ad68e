/*
 * Drives MStickPuzzleActivity's static do-methods under Robolectric and checks what they cause:
 * coupon rewards reported to the game, pages and a share started for links, a help page chosen by
 * the default locale, and a long toast. ShadowMyGame records each native call as its name with
 * bracketed arguments, and the reward test compares those strings. Every test calls Game.start
 * first, and the link tests read back the intents that the returned activity started, one per
 * do-call.
 */
package com.evvolia.mstickpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Toast;
import com.sun.net.httpserver.HttpServer;
import example.reward.RewardServer;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /** What the game receives from doReward's own thread, waited for up to 10 seconds. */
    private static List<String> reward(String coupon) throws InterruptedException {
        // CALLS is static and shared by all tests, so a call left over from earlier would end the
        // wait at once and be returned.
        ShadowMyGame.CALLS.clear();
        MStickPuzzleActivity.doReward(coupon);
        // Stops at the first recorded call; if none comes, the empty list is returned and the
        // assertion fails rather than hanging.
        for (int i = 0; i < 100 && ShadowMyGame.CALLS.isEmpty(); i++) Thread.sleep(100);
        // The live list is returned, not a copy, so each assertion must read it before the next
        // reward call clears it.
        return ShadowMyGame.CALLS;
    }

    private static String page(MStickPuzzleActivity activity) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call reads
        // the page of the do-call just before it.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void rewardCouponsAreAskedOfTheRewardServer() throws Exception {
        Game.start();
        HttpServer server = RewardServer.start();
        try {
            assertEquals(Collections.singletonList("setReward[100]"), reward("WELCOME-100"));
            assertEquals(Collections.singletonList("setReward[-1]"), reward("UNKNOWN"));
        } finally {
            server.stop(0);
        }
        // With the server stopped, the valid coupon also yields -1, so a failed request reaches
        // the game the same way as an unknown coupon.
        assertEquals(Collections.singletonList("setReward[-1]"), reward("WELCOME-100"));
    }

    @Test
    public void linksStartTheirPages() {
        MStickPuzzleActivity activity = Game.start();
        MStickPuzzleActivity.doGameCall("com.example.other");
        assertEquals("market://details?id=com.example.other", page(activity));
        MStickPuzzleActivity.doHomepageCall();
        assertEquals("market://search?q=pub:examplestudio", page(activity));
        MStickPuzzleActivity.doFacebookEvvolia();
        assertEquals("https://www.facebook.com/examplestudio", page(activity));
        MStickPuzzleActivity.doYoutubeEvvolia();
        assertEquals("https://www.youtube.com/user/examplestudio", page(activity));
        MStickPuzzleActivity.doHelp();
        assertEquals("https://help.example/hc/en-us", page(activity));

        MStickPuzzleActivity.doEtcLink();
        // The started intent wraps the share intent in EXTRA_INTENT, as Intent.createChooser does,
        // so the subject and text are read from the inner one.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("MStickPuzzle", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.evvolia.mstickpuzzle"));
    }

    @Test
    public void helpIsKoreanForKoreanPlayers() {
        // The default locale is process-wide, so it is restored in finally; left as Korea, it
        // would change the help URL that later tests expect.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            MStickPuzzleActivity activity = Game.start();
            MStickPuzzleActivity.doHelp();
            assertEquals("https://help.example/hc/ko", page(activity));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void toastShowsTheTextLong() {
        Game.start();
        MStickPuzzleActivity.doToastMessage("Stage clear");
        assertEquals("Stage clear", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
