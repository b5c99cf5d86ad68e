// Stand-in for the Google Mobile Ads SDK, which is not served here.
// A rewarded ad loads at once; shown, it grants its reward of 1 and is dismissed at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback mCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        // Ignores the ad unit id and never fails; the SDK can call onAdFailedToLoad instead.
        loadCallback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(() -> 1);
        if (mCallback != null) mCallback.onAdDismissedFullScreenContent();
    }
}
