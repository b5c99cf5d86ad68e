// Stand-in for the game's C++ half (libMyGame): a Robolectric shadow, registered in robolectric.properties, that
// records and prints each call of MStickPuzzleActivity's native methods. Tests clear CALLS themselves.
package com.evvolia.mstickpuzzle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MStickPuzzleActivity.class)
public class ShadowMyGame extends ShadowActivity {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Records a call such as setCharge(3) as "setCharge[3]" and setRewardAdLoaded() as
     * "setRewardAdLoaded[]"; tests match these strings in CALLS.
     */
    private static void receive(String name, Object... args) {
        String call = name + Arrays.toString(args);
        System.out.println("game <- " + call);
        CALLS.add(call);
    }

    /**
     * Decodes with the platform default charset, not a fixed one.
     */
    private static String text(byte[] bytes) {
        return new String(bytes);
    }

    @Implementation
    protected static void setCountryLangVername(byte[] countryCode, byte[] langCode, byte[] version) {
        receive("setCountryLangVername", text(countryCode), text(langCode), text(version));
    }

    @Implementation
    protected static void setSavedData(int ruby, int stage, byte[] bySavedata) {
        receive("setSavedData", ruby, stage, text(bySavedata));
    }

    @Implementation
    protected static void setGooPlayGameIdx(byte[] byIdx) {
        receive("setGooPlayGameIdx", text(byIdx));
    }

    @Implementation
    protected static void setGooPlayMyNickname(byte[] byMyNickname) {
        receive("setGooPlayMyNickname", text(byMyNickname));
    }

    @Implementation
    protected static void setGooPlayOppInfo(byte[] byOppNickname, byte[] byOppImgurl, byte[] byOppId) {
        receive("setGooPlayOppInfo", text(byOppNickname), text(byOppImgurl), text(byOppId));
    }

    @Implementation
    protected static void setGooPlayMessage(byte[] byMsg) {
        // Records the raw byte values, such as "[1, 2]", rather than decoded text.
        receive("setGooPlayMessage", Arrays.toString(byMsg));
    }

    @Implementation
    protected static void setChargePrices(byte[] byPrices) {
        receive("setChargePrices", text(byPrices));
    }

    @Implementation
    protected static void setCharge(int iKind) {
        receive("setCharge", iKind);
    }

    @Implementation
    protected static void setReward(int arg) {
        receive("setReward", arg);
    }

    @Implementation
    protected static void setRewardAdRuby(int iRuby) {
        receive("setRewardAdRuby", iRuby);
    }

    @Implementation
    protected static void setRewardAdLoaded() {
        receive("setRewardAdLoaded");
    }
}
