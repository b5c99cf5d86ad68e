/*
 * Test helpers shared by the Robolectric tests. start sets the network country the telephony
 * service reports, clears the recorded game calls, launches the activity through create, start and
 * resume, then runs the main looper until idle so that posted work finishes. received filters the
 * recorded calls by name.
 */
package com.evvolia.mstickpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the game as Android's launcher does and reads what its C++ half received. */
final class Game {
    static MStickPuzzleActivity start(String networkCountry) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(networkCountry);
        ShadowMyGame.CALLS.clear();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MStickPuzzleActivity activity = Robolectric.buildActivity(MStickPuzzleActivity.class, launcher).create().start().resume().get();
        idle();
        return activity;
    }

    static MStickPuzzleActivity start() {
        // "kr" is not in GdprManager's country list, so the default start shows no
        // personalised-ads question.
        return start("kr");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls the game received that begin with the prefix, e.g. "setCharge". */
    static List<String> received(String prefix) {
        List<String> calls = new ArrayList<>();
        for (String call : ShadowMyGame.CALLS) {
            // Matching the prefix plus a bracket keeps, for example, setRewardAdLoaded out of a
            // search for setRewardAd.
            if (call.startsWith(prefix + "[")) calls.add(call);
        }
        return calls;
    }
}
