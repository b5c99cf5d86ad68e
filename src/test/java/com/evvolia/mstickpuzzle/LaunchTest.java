/*
 * Launch tests. The game is told the network country, default locale and version name exactly
 * once, the stored achievement flags are parsed, and the agreement and personalised-ads dialogs
 * appear only as often as the stored answers allow.
 */
package com.evvolia.mstickpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchTellsTheGameItsCountryLocaleAndVersionAndReadsTheAchievementFlags() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        RuntimeEnvironment.getApplication().getSharedPreferences(pkg, Context.MODE_PRIVATE).edit()
                .putString(pkg, "1,0,0,1,0,0,0,0,0,0,0,0,0,0,0").commit();

        MStickPuzzleActivity activity = Game.start("kr");

        assertEquals(Collections.singletonList("setCountryLangVername[kr, " + Locale.getDefault() + ", 1.0]"),
                Game.received("setCountryLangVername"));
        // Parsed into mbyAchieve in order, so positions 0 and 3 come back as 1.
        assertEquals("[1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(activity.mbyAchieve));
    }

    @Test
    public void firstLaunchAsksForTheAgreementUntilThePlayerAgrees() {
        Game.start("kr");
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(agreement.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // no personalised-ads question outside the EEA
        // Agreeing saves the flag, so after a reset the next launch shows no dialog at all.
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();

        ShadowDialog.reset();
        Game.start("kr");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void personalisedAdsAreAskedOnceInTheEea() {
        Game.start("de");
        // "de" is in the country list, so both the agreement and the personalised-ads question
        // show.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Dismissing the agreement without agreeing leaves the personalised-ads question first in
        // the shown list, and its no button is tapped next.
        ShadowAlertDialog.getShownDialogs().get(0).dismiss();
        ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();

        ShadowDialog.reset();
        Game.start("de");
        // A stored no still stops the question; the agreement shows again because it was dismissed
        // without agreeing.
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the agreement only
    }
}
