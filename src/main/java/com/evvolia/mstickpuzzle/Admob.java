/*
 * Wraps the Google Mobile Ads and User Messaging Platform SDKs for one activity. It runs the
 * consent check, lays banner and middle ad views over the game's content hidden until asked for,
 * and keeps one preloaded interstitial and one rewarded ad. Each full-screen ad is taken out of
 * its field before it is shown, so it shows only once, and a new one is loaded when it is
 * dismissed. UI work is posted through runOnUiThread so callers on other threads can drive it, and
 * callers poll getConsentProcessEnd to learn when consent has finished.
 */
package com.evvolia.mstickpuzzle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class Admob {

    /**
     * Gets the reward amount after a rewarded ad pays out, and a notice each time a rewarded ad
     * finishes loading, including after every reload.
     */
    public interface adRewardListenerCallback {
        void onRewarded(int iCount);
        void onRewardedAdLoaded();
    }

    private final Activity mActivity;
    private final ConsentInformation mConsentInformation;
    /**
     * Becomes true when a consent or privacy form is dismissed or the consent update fails;
     * nothing here ever sets it back to false.
     */
    private boolean mbConsentProcessEnd = false;
    /**
     * Shared by the consent form and the privacy options form, so any dismissal, with or without
     * an error, marks the consent process as ended.
     */
    private final ConsentForm.OnConsentFormDismissedListener mConsentFormDismissed = new ConsentForm.OnConsentFormDismissedListener() {
        @Override
        public void onConsentFormDismissed(FormError formError) {
            mbConsentProcessEnd = true;
        }
    };

    private AdView mBannerView = null;
    private AdView mMiddleView = null;
    private View mMiddleExtraView = null;
    private InterstitialAd mFullAd = null;
    private RewardedAd mRewardAd = null;
    private adRewardListenerCallback mRewardListener = null;

    public Admob(Activity activity) {
        mActivity = activity;
        mConsentInformation = UserMessagingPlatform.getConsentInformation(activity);
    }

    public void consentRequest() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Default parameters: no debug geography or age tag is set.
                ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
                mConsentInformation.requestConsentInfoUpdate(mActivity, params,
                        new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                            @Override
                            public void onConsentInfoUpdateSuccess() {
                                // The form may be loaded only after the consent info has been
                                // refreshed; the process ends when the shared dismissed listener
                                // runs.
                                UserMessagingPlatform.loadAndShowConsentFormIfRequired(mActivity, mConsentFormDismissed);
                            }
                        },
                        new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                            @Override
                            public void onConsentInfoUpdateFailure(FormError formError) {
                                // A failed update still ends the process, so a caller polling
                                // getConsentProcessEnd does not wait on it forever.
                                mbConsentProcessEnd = true;
                            }
                        });
            }
        });
    }

    public boolean getConsentProcessEnd() {
        return mbConsentProcessEnd;
    }

    public boolean getConsentOn() {
        // Reads the SDK's current answer each time, so it can change once consentRequest
        // completes.
        return mConsentInformation.canRequestAds();
    }

    public void showPrivacyOptions() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserMessagingPlatform.showPrivacyOptionsForm(mActivity, mConsentFormDismissed);
            }
        });
    }

    // Hidden until asked for
    private void addOverGame(View view, int gravity) {
        view.setVisibility(View.GONE);
        // The view is placed over the activity's content frame at wrap-content size, positioned by
        // gravity.
        mActivity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    private AdView createAdView(AdSize adSize, int gravity, String adUnitId) {
        AdView adView = new AdView(mActivity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        addOverGame(adView, gravity);
        // Loading starts at once while the view is still hidden, so the ad can be ready when
        // admobsView shows it.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    // The game's layout is baseHeight high and keeps limitSize of it at the top for the banner
    public void createBannerAd(AdSize adSize, int gravity, String adUnitId, int limitSize, int baseHeight) {
        mBannerView = createAdView(adSize, gravity, adUnitId);
        // The cast comes first so the sum is done in float; for example, a 470-pixel screen with
        // limitSize 130 and baseHeight 1280 gives 470*130/1280 ≈ 47.73 pixels, where int math
        // would give 47.
        float limitHeight = (float) mActivity.getResources().getDisplayMetrics().heightPixels * limitSize / baseHeight;
        float adHeight = adSize.getHeightInPixels(mActivity);
        // Only shrinks, never enlarges: with a 50-pixel ad the scale is 47.73/50 ≈ 0.955 on both
        // axes, and pivot Y 0 keeps the top edge in place while the ad shrinks.
        if (limitHeight < adHeight) {
            mBannerView.setPivotY(0);
            mBannerView.setScaleX(limitHeight / adHeight);
            mBannerView.setScaleY(limitHeight / adHeight);
        }
    }

    public void createMiddleAd(AdSize adSize, int gravity, String adUnitId, View extraView) {
        mMiddleView = createAdView(adSize, gravity, adUnitId);
        mMiddleExtraView = extraView;
        // The extra view gets the same gravity and is shown and hidden together with the middle
        // ad.
        if (extraView != null) addOverGame(extraView, gravity);
    }

    /**
     * Views that were never created are skipped. bFull shows a loaded interstitial through
     * fullOnlyView, which posts once more to the UI thread, and false leaves any interstitial
     * alone.
     */
    public void admobsView(final boolean bBanner, final boolean bMiddle, final boolean bFull) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerView != null) mBannerView.setVisibility(bBanner ? View.VISIBLE : View.GONE);
                if (mMiddleView != null) mMiddleView.setVisibility(bMiddle ? View.VISIBLE : View.GONE);
                if (mMiddleExtraView != null) mMiddleExtraView.setVisibility(bMiddle ? View.VISIBLE : View.GONE);
                if (bFull) fullOnlyView();
            }
        });
    }

    public void createFullAd(final String adUnitId) {
        // Loads in the background; mFullAd stays null until a load succeeds, and until then
        // fullOnlyView does nothing.
        InterstitialAd.load(mActivity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal starts loading the next interstitial with the same unit, so
                        // one is kept ready for the next request.
                        createFullAd(adUnitId);
                    }
                });
                // The callback is set before the ad is stored, so every ad that can be shown
                // already reloads on dismissal.
                mFullAd = interstitialAd;
            }
        });
    }

    public void fullOnlyView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFullAd == null) return;
                // The field is cleared before show, so a second call while this ad is on screen
                // finds null and shows nothing.
                InterstitialAd fullAd = mFullAd;
                mFullAd = null;
                fullAd.show(mActivity);
            }
        });
    }

    public void createRewardAd(final String adUnitId, adRewardListenerCallback listener) {
        // Kept in a field because the reload on dismissal and the reward callback both read it; a
        // later call replaces it for both.
        mRewardListener = listener;
        RewardedAd.load(mActivity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        createRewardAd(adUnitId, mRewardListener);
                    }
                });
                mRewardAd = rewardedAd;
                // Called without a null check, so the listener must be non-null.
                mRewardListener.onRewardedAdLoaded();
            }
        });
    }

    public void showRewardAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardAd == null) return;
                RewardedAd rewardAd = mRewardAd;
                mRewardAd = null;
                // The field was cleared first, as with the interstitial, so a rewarded ad can be
                // shown only once.
                rewardAd.show(mActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Only the amount is passed on; the reward type is dropped.
                        mRewardListener.onRewarded(rewardItem.getAmount());
                    }
                });
            }
        });
    }

    public void resume() {
        // Only the two AdViews get lifecycle calls; the full-screen ads have none.
        if (mBannerView != null) mBannerView.resume();
        if (mMiddleView != null) mMiddleView.resume();
    }

    public void pause() {
        if (mBannerView != null) mBannerView.pause();
        if (mMiddleView != null) mMiddleView.pause();
    }

    public void destroy() {
        // The views are destroyed but stay attached and referenced.
        if (mBannerView != null) mBannerView.destroy();
        if (mMiddleView != null) mMiddleView.destroy();
        // With both fields null, fullOnlyView and showRewardAd do nothing until a load callback
        // that is still in flight sets them again.
        mFullAd = null;
        mRewardAd = null;
    }
}
