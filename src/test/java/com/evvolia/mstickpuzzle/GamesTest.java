/*
 * Tests sign-in to the games service, the games screens, score and achievement reporting, and
 * analytics, all through the activity's static entry points. pickAccount answers the sign-in
 * screen the activity started, and kept reads what was recorded for a leaderboard or an
 * achievement from the play-games preferences. Game calls are checked as the strings ShadowMyGame
 * records.
 */
package com.evvolia.mstickpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private static final String SIGNED_IN = "setGooPlayMessage[[103, 1, 0, 0, 0, 0, 0, 0]]";
    /**
     * The two messages differ only in their second value: 1 after sign-in, and 0 after a sign-out
     * or a failed sign-in.
     */
    private static final String SIGNED_OUT = "setGooPlayMessage[[103, 0, 0, 0, 0, 0, 0, 0]]";

    /** The account picker answers the sign-in screen that the game asked for; null cancels. */
    private static void pickAccount(MStickPuzzleActivity activity, String account) {
        Game.idle();
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        assertEquals(9001, signIn.requestCode);
        // Calls are cleared just before the result arrives, so the tests see only what the sign-in
        // result produced.
        ShadowMyGame.CALLS.clear();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                account == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        Game.idle();
    }

    private static MStickPuzzleActivity signedIn() {
        MStickPuzzleActivity activity = Game.start();
        MStickPuzzleActivity.doMultiLogin();
        pickAccount(activity, "player@example.com");
        return activity;
    }

    private static byte[] clearedStages(int stages) {
        byte[] data = new byte[1001];
        // Index 0 stays 0 and indexes 1 through stages are set to 2; for example, clearedStages(5)
        // fills indexes 1 to 5 of 1001 bytes.
        Arrays.fill(data, 1, stages + 1, (byte) 2);
        return data;
    }

    /** What the Games stand-in keeps for a leaderboard or an achievement. */
    private static String kept(Activity activity, int id) {
        return activity.getSharedPreferences("play-games", Activity.MODE_PRIVATE).getString(activity.getString(id), null);
    }

    @Test
    public void signInOutAndSilentlyAtTheNextStart() {
        signedIn();
        assertEquals(Collections.singletonList(SIGNED_IN), ShadowMyGame.CALLS);
        Game.start();
        // The second start reports signed-in without any account being picked.
        assertEquals(Collections.singletonList(SIGNED_IN), Game.received("setGooPlayMessage"));

        MStickPuzzleActivity.doMultiLogout();
        Game.idle();
        assertEquals(Arrays.asList(SIGNED_IN, SIGNED_OUT), Game.received("setGooPlayMessage"));
        Game.start();
        // After a sign-out the next start stays signed out.
        assertEquals(Collections.singletonList(SIGNED_OUT), Game.received("setGooPlayMessage"));
    }

    @Test
    public void cancelledSignInToastsTheError() {
        MStickPuzzleActivity activity = Game.start();
        MStickPuzzleActivity.doMultiLogin();
        pickAccount(activity, null);
        // Cancelling reports signed-out to the game and shows the status code with its message in
        // a toast.
        assertEquals(Collections.singletonList(SIGNED_OUT), ShadowMyGame.CALLS);
        assertEquals("12501: Sign in cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gamesScreensOpenAfterSignInWhenSignedOut() {
        MStickPuzzleActivity activity = Game.start();
        MStickPuzzleActivity.doAchievement();
        // Asking for achievements while signed out opens sign-in first; the achievements screen
        // opens only after an account is picked.
        pickAccount(activity, "player@example.com");
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
        assertEquals(5001, screen.requestCode);

        // Now signed in, leaderboards open directly with no sign-in step.
        MStickPuzzleActivity.doLeaderboards();
        Game.idle();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void clearsSubmitScoresUnlockAchievementsAndKeepTheFlagsForTheNextLaunch() {
        MStickPuzzleActivity activity = signedIn();
        MStickPuzzleActivity.doStagePlayClear(10, 60, clearedStages(60));
        // Clearing 60 stages submits 60 and unlocks the first-stage achievement; the 50-stage one
        // is capped at 50, while the 1000-stage one holds 60.
        assertEquals("60", kept(activity, R.string.leaderboard_stage));
        assertEquals("unlocked", kept(activity, R.string.achievement_stage_1));
        assertEquals("50", kept(activity, R.string.achievement_stage_50));
        assertEquals("60", kept(activity, R.string.achievement_stage_1000));

        MStickPuzzleActivity.doChallengePlayClear(10, 10, new byte[1001]);
        MStickPuzzleActivity.doFirstHint(10, 3, new byte[1001]);
        assertEquals("10", kept(activity, R.string.leaderboard_challenge));
        assertEquals("unlocked", kept(activity, R.string.achievement_challenge_10));
        // A challenge score of 10 unlocks the 10 achievement and leaves the 20 one untouched.
        assertNull(kept(activity, R.string.achievement_challenge_20));
        assertEquals("unlocked", kept(activity, R.string.achievement_first_hint));

        MStickPuzzleActivity next = Game.start();
        // The achievement flags reached in the last step are read back at the next launch.
        assertEquals("[1, 1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0]", Arrays.toString(next.mbyAchieve));
    }

    @Test
    public void progressNeedsSignInAndDataOfTheGamesLength() {
        MStickPuzzleActivity activity = Game.start();
        MStickPuzzleActivity.doStagePlayClear(10, 5, clearedStages(5));
        MStickPuzzleActivity.doInfoChange(10, 5, clearedStages(5));
        assertNull(kept(activity, R.string.leaderboard_stage));
        // While signed out, nothing is submitted and doInfoChange leaves the game data at zero.
        assertEquals(0, activity.mGameNumData[0]);

        activity = signedIn();
        MStickPuzzleActivity.doChallengePlayClear(10, 5, new byte[1000]);
        // A 1000-byte array is refused; the reporting calls take 1001 bytes.
        assertNull(kept(activity, R.string.leaderboard_challenge));
        MStickPuzzleActivity.doInfoChange(10, 5, clearedStages(5));
        assertEquals(10, activity.mGameNumData[0]);
        // mGameInfoData keeps the bytes it was passed: index 5 was set to 2 by clearedStages(5).
        assertEquals(2, activity.mGameInfoData[5]);
    }

    @Test
    public void analyticsLogsTheEventWithItsParametersAndNothingForMalformedInput() {
        Game.start();
        MStickPuzzleActivity.doFirebaseAnalytics("stage_clear,stage,12,mode,hard");
        MStickPuzzleActivity.doFirebaseAnalytics("stage_clear,stage,12,mode");
        Game.idle();
        // The second event has an odd number of name-value items after the event name, so it is
        // not logged at all.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        // Parameter order is not fixed, so each pair is checked on its own.
        assertTrue(logged, logged.startsWith("stage_clear ") && logged.contains("stage=12") && logged.contains("mode=hard"));
    }
}
