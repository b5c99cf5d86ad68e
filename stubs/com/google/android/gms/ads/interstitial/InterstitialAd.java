// Stand-in for the Google Mobile Ads SDK, which is not served here.
// An interstitial loads at once; shown, it is logged (tag "Ads") and dismissed at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private final String mAdUnitId;
    private FullScreenContentCallback mCallback;

    private InterstitialAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        // Never fails to load here; the SDK can call onAdFailedToLoad instead.
        loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        Log.i("Ads", "interstitial shown: " + mAdUnitId);
        if (mCallback != null) mCallback.onAdDismissedFullScreenContent();
    }
}
