/*
 * Runs the game's native engine inside a Cocos2dxActivity and connects it to platform services:
 * Google Play Games sign-in with leaderboards and achievements, Play Billing purchases, AdMob ads
 * and consent calls, Firebase Analytics, and outside links. The static do* and ump_ methods reach
 * the live activity through the static mAct set in onCreate. Those that sign in, sign out, charge,
 * exit or log analytics post a message to MyHandler, while the rest use runOnUiThread. Results go
 * back to the engine through the static native set* methods, for example login state as an 8-byte
 * message and purchase amounts through setCharge. Achievement flags live in mbyAchieve and are
 * saved as a comma-separated string in SharedPreferences.
 */
package com.evvolia.mstickpuzzle;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evvolia.payment.PaymentManager;
import com.evvolia.payment.PurchaseListener;
import com.evvolia.util.AgreeManager;
import com.evvolia.util.GdprManager;
import com.evvolia.util.MoreManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MStickPuzzleActivity extends Cocos2dxActivity {

    private static final String TAG = "MStickPuzzle";
    /**
     * Sent as the gameid form field in the reward request made by doReward.
     */
    public final String GAMEID = "1346";

    /**
     * Set in onCreate to the application's package name, which serves as both the
     * SharedPreferences file name and the key for the saved achievement string, so savedata and
     * the loader in onCreate must agree on it.
     */
    String mPackageName = "";
    /**
     * Static handle to the running activity, assigned in onCreate. Every static entry point, the
     * handler and the billing callbacks go through it, so they must not run before onCreate has
     * set it.
     */
    public static MStickPuzzleActivity mAct;

    public AgreeManager agrManager;
    public MoreManager moreManager;
    public GdprManager gdprManager;
    /**
     * Static, so the dialog state is shared across instances; null means no dialog is shown or
     * pending, and showWaitDialog and dismissWaitDialog both check it first.
     */
    static ProgressDialog waitDialog;
    static String waitString;

    private final int LIMIT_ADSIZE = 130;
    String mStrCountry = "";
    /**
     * Holds the default language code such as "ko". doHelp compares it to pick the help page, so
     * an empty value after a failed lookup selects the English page.
     */
    String mStrLang = "";
    /**
     * Length of every login-state message handed to setGooPlayMessage; only bytes 0 and 1 are
     * filled and the rest stay zero.
     */
    public final byte MESSAGE_LEN = 8;
    /**
     * Set when a leaderboard or achievement screen was asked for while signed out; onConnected
     * opens the screen once sign-in succeeds, and onDisconnected clears both flags so a failed
     * sign-in does not open it later.
     */
    public boolean mbReqLeaderboard = false;
    public boolean mbReqAchievement = false;

    public MStickPuzzleActivity() {}

    // Request codes
    static final int RC_REQUEST = 10001;
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for the leaderboard and achievement screens; onActivityResult only handles
     * RC_SIGN_IN, so results under this code are ignored.
     */
    private static final int RC_UNUSED = 5001;

    // Message Play
    public final byte P_CONFIRM = 67;
    public final byte P_START = 83;
    public final byte P_MOVE = 77;
    public final byte P_PING = 87;
    public final byte P_PINGACK = 65;

    // Message Java
    public final byte J_GOO = 103;
    public final byte J_MOVE = 109;
    public final byte J_LEAVE = 108;
    public final byte J_OTHER_L = 111;
    public final byte J_DISCONNECT = 100;
    public final byte J_ERROR = 101;
    public final byte J_ROOM = 114;

    // Google Login
    private GoogleSignInClient mGoogleSignInClient = null;
    private GoogleSignInAccount mSignedInAccount = null;
    private AchievementsClient mAchievementsClient = null;
    private LeaderboardsClient mLeaderboardsClient = null;
    /**
     * True only between onConnected and onDisconnected. isSignedIn requires it together with a
     * last signed-in account, so a cached account alone does not count as signed in.
     */
    public boolean mbGooLogin = false;

    public int mWin = 0;
    /**
     * One flag byte per achievement, 0 meaning not yet reported and 1 meaning reported. Index 0 is
     * the first stage, 1 the first challenge, 3 the first hint, 4 to 7 the stage step goals and 8
     * to 11 the challenge unlocks. The flags stop the same unlock or final step from being sent
     * twice.
     */
    public byte[] mbyAchieve = new byte[15];

    // Save Data
    public final int SAVEDATA_LEN = 1016;
    /**
     * Works out to 1016 - 15 = 1001 bytes. This is the exact length the play-clear and info-change
     * methods require before they copy data in.
     */
    public final int GAMEDATA_LEN = SAVEDATA_LEN - mbyAchieve.length;
    public byte[] mGameInfoData = new byte[GAMEDATA_LEN];
    /**
     * Index 0 holds the ruby count and index 1 the stage or challenge number last reported by the
     * engine.
     */
    public int[] mGameNumData = new int[2];

    // Admob
    Admob mAdmob = null;
    private final String AD_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID";
    private final String AD_MIDDLE_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/MIDDLE_AD_UNIT_ID";
    private final String AD_INTER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";
    private final String AD_REWARD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARD_AD_UNIT_ID";
    /**
     * Guards init_admob so the ad SDK is set up only once per activity.
     */
    public boolean bAdmobLoadOn = false;

    // Store
    public final String[] ITEM_CODE = {"mp_gold_3000", "mp_gold_5000", "mp_gold_10000", "mp_gold_30000", "mp_gold_50000", "mp_gold_100000"};
    public final int[] RUBY_NUM = {300, 500, 1100, 3600, 6500, 15000};
    /**
     * Cleared when the billing service disconnects and set back only in onCreate; doCharge posts
     * nothing while it is false.
     */
    public boolean mbChargeOk = true;

    // Message
    public static final int MSG_DISMISS_WAITDLG = 112;
    public static final int MSG_GOOLOGIN = 101;
    public static final int MSG_GOOLOGOUT = 102;
    public static final int MSG_LEADERBOARD = 103;
    public static final int MSG_ACHIEVEMENT = 104;
    public static final int MSG_QUICKSTART = 105;
    public static final int MSG_GAMESTART = 106;
    public static final int MSG_GAMEEND = 107;
    public static final int MSG_MYINFO = 108;
    public static final int MSG_MOVE = 109;
    public static final int MSG_PING = 110;
    public static final int MSG_PING_ACK = 111;
    public static final int MSG_CHARGE = 120;
    public static final int MSG_EXIT = 150;
    public static final int MSG_FIREBASE_ANALYTICS = 151;

    // Message handler
    public MyHandler mHandler = new MyHandler(this);
    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * that arrive after the activity is collected are skipped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MStickPuzzleActivity> mActivity;
        public MyHandler(MStickPuzzleActivity activity) { mActivity = new WeakReference<MStickPuzzleActivity>(activity); }
        @Override
        public void handleMessage(Message msg) {
            MStickPuzzleActivity activity = mActivity.get();
            if (activity != null) {
                try {
                    // Every branch runs inside one try block that swallows exceptions, so an error
                    // such as a null client or a bad index only drops that message.
                    switch (msg.what) {
                        case MSG_DISMISS_WAITDLG:
                            MStickPuzzleActivity.mAct.dismissWaitDialog();
                            break;
                        case MSG_GOOLOGIN:
                            MStickPuzzleActivity.mAct.signIn();
                            break;
                        case MSG_GOOLOGOUT:
                            MStickPuzzleActivity.mAct.signOut();
                            break;
                        case MSG_LEADERBOARD:
                            MStickPuzzleActivity.mAct.showLeaderboard();
                            break;
                        case MSG_ACHIEVEMENT:
                            MStickPuzzleActivity.mAct.showAchievement();
                            break;
                        case MSG_CHARGE: {
                            // arg1 is the index into ITEM_CODE sent by doCharge. An index outside
                            // 0..5 throws and is swallowed by the surrounding catch.
                            int iKind = msg.arg1;
                            PaymentManager.getInstance(MStickPuzzleActivity.mAct).purchase(MStickPuzzleActivity.mAct.ITEM_CODE[iKind]);
                        } break;
                        case MSG_EXIT:
                            // Billing is torn down only if it was initialized. mAdmob is then
                            // nulled so later ad calls, which all check it for null, do nothing
                            // after exit.
                            if (PaymentManager.bInitialized) {
                                PaymentManager.getInstance(MStickPuzzleActivity.mAct).destroy();
                            }

                            if (MStickPuzzleActivity.mAct.mAdmob != null) {
                                MStickPuzzleActivity.mAct.mAdmob.destroy();
                            }
                            MStickPuzzleActivity.mAct.mAdmob = null;
                            break;
                        case MSG_FIREBASE_ANALYTICS:
                            // Data has the form "event,key1,value1,key2,value2". It must split
                            // into an odd count of at least 3, so every key has a value. For
                            // "evt,a,1,b,2" the count is 5, the loop runs for i = 0 and 1 and
                            // stores a=1 and b=2, and "evt" is logged with that bundle. Even
                            // counts or a lone name are dropped.
                            String str = msg.getData().getString("data");
                            String[] params = str.split(",");
                            if (params.length%2==1 && 3<=params.length) {
                                Bundle bundle = new Bundle();
                                for(int i=0; i<params.length/2; i++) {
                                    bundle.putString(params[i*2+1], params[i*2+2]);
                                }
                                MStickPuzzleActivity.mAct.mFirebaseAnalytics.logEvent(params[0], bundle);
                            }
                            break;
                    }
                } catch (Exception e) { }
            }
            // Runs after every message, handled or not, including messages dropped because the
            // activity was collected.
            super.handleMessage(msg);
        }
    };


    // Firebase Analytics
    public FirebaseAnalytics mFirebaseAnalytics = null;

    static {
        // Loads the native library the static native methods below bind to; this happens once,
        // when the class is loaded.
        try {
            System.loadLibrary("MyGame");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The set* methods are the only way results travel from Java back into the native engine.
     * Their byte-array arguments come from String.getBytes with the platform default charset.
     */
    public static native void setCountryLangVername(byte[] countryCode, byte[] langCode, byte[] version);
    public static native void setSavedData(int ruby, int stage, byte[] bySavedata);
    public static native void setGooPlayGameIdx(byte[] byIdx);
    public static native void setGooPlayMyNickname(byte[] byMyNickname);
    public static native void setGooPlayOppInfo(byte[] byOppNickname, byte[] byOppImgurl, byte[] byOppId);
    public static native void setGooPlayMessage(byte[] byMsg);
    public static native void setChargePrices(byte[] byPrices);
    public static native void setCharge(int iKind);
    public static native void setReward(int arg);
    public static native void setRewardAdRuby(int iRuby);
    public static native void setRewardAdLoaded();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch that is not the task root returns before any setup, so mAct, mAdmob, billing
        // and the managers keep whatever they held before.
        if (!isTaskRoot()) return;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getGLSurfaceView().setMultipleTouchEnabled(false);

        mSignedInAccount = null;
        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mbGooLogin = false;
        mbReqLeaderboard = false;
        mbReqAchievement = false;

        // Passes the network country, the full locale string such as "en_US" and the version name
        // to the engine. If any lookup throws, country and language fall back to empty strings,
        // and the engine call may not happen at all.
        try {
            mStrLang = Locale.getDefault().getLanguage();
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            mStrCountry = tm.getNetworkCountryIso();
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            setCountryLangVername(mStrCountry.getBytes(), Locale.getDefault().toString().getBytes(), info.versionName.getBytes());
        } catch (Exception e) {
            mStrCountry = "";
            mStrLang = "";
        }

        // Clears the flags first so a missing or malformed saved string leaves every achievement
        // unreported.
        for(int i=0; i<mbyAchieve.length; i++) {
            mbyAchieve[i] = 0;
        }

        try {
            mPackageName = this.getApplication().getPackageName();
            final SharedPreferences pref = this.getSharedPreferences(mPackageName, Context.MODE_PRIVATE);
            String saveStr = pref.getString(mPackageName, "");
            // The saved string is applied only if it splits into exactly 15 fields, one per flag.
            // A partial or longer string is ignored, and a non-numeric field throws into the empty
            // catch after the earlier flags have been set.
            if(0<saveStr.length()) {
                String[] strs = saveStr.split(",");
                if(strs.length == mbyAchieve.length) {
                    for(int i=0; i<mbyAchieve.length; i++) {
                        mbyAchieve[i] = (byte)(Integer.parseInt(strs[i]));
                    }
                }
            }
        } catch (Exception e) { }

        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

        // mAct must be set before the ad helper, billing setup and managers below use it, and
        // before any static entry point is called.
        mAct = this;
        mAdmob = new Admob(mAct);
        bAdmobLoadOn = false;
        mbChargeOk = true;

        // Billing setup runs in three stages. Once the connection is up, the product list is set
        // to ITEM_CODE, existing purchases are queried and product details are requested. The
        // details callback sends prices to the engine, and the purchase callback grants rubies.
        PaymentManager.getInstance(mAct).initialize(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> skuIdList = Arrays.asList(
                            ITEM_CODE
                    );
                    PaymentManager.getInstance(MStickPuzzleActivity.mAct).resetSkuIdList(skuIdList);
                    PaymentManager.getInstance(MStickPuzzleActivity.mAct).queryPurchases();
                    PaymentManager.getInstance(MStickPuzzleActivity.mAct).getSkuDetailsAsync();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A dropped billing connection disables doCharge for the rest of this activity's
                // life.
                mbChargeOk = false;
            }
        }, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
                // Prices are sent only for a successful response with a non-null list.
                if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                if(productDetails == null) return;

                // Each slot gets the formatted price of the in-app product with the same index in
                // ITEM_CODE; products that are not in-app, have no one-time offer or are not
                // listed leave their slot null.
                String[] strPrices = new String[ITEM_CODE.length];
                for(ProductDetails one : productDetails) {
                    if(one.getProductType().equals(BillingClient.ProductType.INAPP)) {
                        if(one.getOneTimePurchaseOfferDetails() != null) {
                            String strPrice = one.getOneTimePurchaseOfferDetails().getFormattedPrice();
                            for (int i = 0; i < ITEM_CODE.length; i++) {
                                if (one.getProductId().equals(ITEM_CODE[i])) {
                                    strPrices[i] = strPrice;
                                    break;
                                }
                            }
                        }
                    }
                }

                // The engine gets prices only when all six are present, so a missing product means
                // no prices at all rather than a partial list.
                boolean bOk = true;
                for(int i=0; i<ITEM_CODE.length; i++) {
                    if(strPrices[i] == null || strPrices[i].length()==0) {
                        bOk = false;
                        break;
                    }
                }
                if(bOk) {
                    // Joins the prices in ITEM_CODE order with "|" between them, giving six fields
                    // the engine can split by index.
                    String strPrice = "";
                    for (int i = 0; i < ITEM_CODE.length; i++) {
                        if (i == 0) {
                            strPrice = strPrices[i];
                        } else {
                            strPrice += "|" + strPrices[i];
                        }
                    }
                    setChargePrices(strPrice.getBytes());
                }
            }
        }, new PurchaseListener() {
            @Override
            public void onSuccess(Purchase purchase) {
                try {
                    // A purchase can list several products; each matching product grants its
                    // RUBY_NUM amount through its own setCharge call, and unknown products grant
                    // nothing.
                    for (String p : purchase.getProducts()) {
                        for (int i = 0; i < ITEM_CODE.length; i++) {
                            if (p.equals(ITEM_CODE[i])) {
                                setCharge(RUBY_NUM[i]);
                                break;
                            }
                        }
                    }
                } catch (Exception e) { }
            }
            @Override
            public void onFail() {
            }
        });

        // Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Moreinfo
        moreManager = new MoreManager();
        // The country code from the telephony lookup is passed on here, so it may be an empty
        // string if that lookup failed.
        moreManager.init(MStickPuzzleActivity.mAct, "AOS_PACKAGE", "webp", 1, mStrCountry);
        gdprManager = new GdprManager();
        gdprManager.init(MStickPuzzleActivity.this);
        agrManager = new AgreeManager();
        agrManager.init(MStickPuzzleActivity.this);
    }

    private void showWaitDialog() {
        // Returns at once if a dialog already exists, so repeated calls do not stack dialogs. The
        // static field is set only later on the UI thread, so two calls made in quick succession
        // can both get past this check.
        if (waitDialog != null) return;
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                // Falls back to a default text when waitString has not been set.
                if (waitString == null) {
                    waitDialog = ProgressDialog.show(mAct, "", "Please wait...", true);
                } else {
                    waitDialog = ProgressDialog.show(mAct, "", waitString, true);
                }
            }
        });
    }

    public void dismissWaitDialog() {
        // Does nothing when no dialog has been recorded. Otherwise the dialog is dismissed only if
        // it is still showing, and the field is always reset to null so showWaitDialog can create
        // a new one.
        if (waitDialog == null) return;
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                mAct.runOnUiThread(new Runnable() {
                    public void run() {
                        if (waitDialog != null) {
                            if (waitDialog.isShowing()) waitDialog.dismiss();
                        }
                        waitDialog = null;
                    }
                });
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////
    //                         Login
    ///////////////////////////////////////////////////////////////////////

    private boolean isSignedIn() {
        // Both conditions are needed: the platform's cached account and this activity's own flag,
        // which only onConnected sets.
        return (GoogleSignIn.getLastSignedInAccount(this) != null) && mbGooLogin;
    }

    public void signIn() {
        if(mGoogleSignInClient != null) {
            // The result comes back in onActivityResult under RC_SIGN_IN, which then calls
            // onConnected or onDisconnected.
            startActivityForResult(
                    mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN
            );
        }
    }

    public void signOut() {
        if(mGoogleSignInClient != null) {
            // onDisconnected runs whether sign-out succeeded or failed, so local state and the
            // engine always end up showing a signed-out player.
            mGoogleSignInClient.signOut().addOnCompleteListener(this,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signOut(): success");
                            } else {
                                handleException(task.getException(), "signOut() failed!");
                            }

                            onDisconnected();
                        }
                    });
        }
    }

    public void signInSilently() {
        if(mGoogleSignInClient != null) {
            // Called from every onResume. Success goes through onConnected, which ignores an
            // account object it already holds. Failure resets everything through onDisconnected,
            // telling the engine the player is signed out.
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                onConnected(task.getResult());
                            } else {
                                onDisconnected();

                            }
                        }
                    });
        }
    }

    public void showLeaderboard() {
        // Expects mLeaderboardsClient to have been set by onConnected. doLeaderboards only posts
        // this message when isSignedIn is true and otherwise starts sign-in first.
        mLeaderboardsClient.getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        try { startActivityForResult(intent, RC_UNUSED); } catch (Exception e) {}
                    }
                })
                .addOnFailureListener(createFailureListener("leaderboards error"));
    }

    public void showAchievement() {
        // Works the same way as showLeaderboard but for achievements, with the client set in
        // onConnected.
        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        try { startActivityForResult(intent, RC_UNUSED); } catch (Exception e) {}
                    }
                })
                .addOnFailureListener(createFailureListener("achievements error"));
    }

    private void handleException(Exception e, String details) {
        // Only an ApiException with a non-zero status produces a toast, for example "signOut()
        // failed!(" followed by the status name. Other exception types and status 0 are silent.
        int status = 0;
        if(e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }
        if(status != 0) {
            String message = details + "(" + GamesClientStatusCodes.getStatusCodeString(status) + ")";
            doToastMessage(message);
        }
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        // Compares object identity, so a repeated callback carrying the same account object does
        // nothing, while a new object for the same user rebuilds the clients.
        if(mSignedInAccount != googleSignInAccount) {
            mSignedInAccount = googleSignInAccount;
            mAchievementsClient = Games.getAchievementsClient(this, mSignedInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(this, mSignedInAccount);
            // Play Games pop-ups are anchored to the game's GL view.
            Games.getGamesClient(this, mSignedInAccount).setViewForPopups(this.getGLSurfaceView());

            byte[] byMessage = new byte[MESSAGE_LEN];
            byMessage[0] = J_GOO;
            byMessage[1] = 1;
            setGooPlayMessage(byMessage);

            // Set only after the clients exist, so isSignedIn never reports true while they are
            // null.
            mbGooLogin = true;

            // Pauses 300 ms before opening a pending leaderboard or achievement screen.
            try {
                Thread.sleep(300);
            } catch (Exception e) { }

            // Opens the screen the player asked for before signing in, clearing the flag first so
            // it opens only once.
            if (mbReqLeaderboard) {
                mbReqLeaderboard = false;
                showLeaderboard();
            }
            if (mbReqAchievement) {
                mbReqAchievement = false;
                showAchievement();
            }
        }
    }

    private void onDisconnected() {
        // Nulls the clients and clears the pending screen requests, so later play-clear calls skip
        // their reporting and a failed sign-in does not open a screen later.
        mSignedInAccount = null;
        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mbGooLogin = false;
        mbReqLeaderboard = false;
        mbReqAchievement = false;

        byte[] byMessage = new byte[MESSAGE_LEN];
        byMessage[0] = J_GOO;
        byMessage[1] = 0;
        setGooPlayMessage(byMessage);
    }

    /**
     * Wraps handleException so failures to fetch a screen intent show a toast labeled with the
     * given text.
     */
    private OnFailureListener createFailureListener(final String string) {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                handleException(e, string);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mAdmob != null) mAdmob.resume();
        // Tries a silent sign-in on every resume, so returning to the app restores or clears the
        // login state without a prompt.
        signInSilently();
    }

    @Override
    protected void onPause() {
        // Ads are paused before the superclass pause runs.
        if(mAdmob != null) mAdmob.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        if (request == RC_SIGN_IN) {
            // A cancelled or failed sign-in comes through as an ApiException. The player is marked
            // signed out and shown the exception message, or "Error..." if there is none.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                onDisconnected();

                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = "Error...";
                }
                doToastMessage(message);
            }
        }
    }

    void savedata() {
        try {
            // Writes the 15 flags in index order as "f0,f1,...,f14", the exact layout the loader
            // in onCreate expects; any change to mbyAchieve's length must change both places.
            String savestr = mbyAchieve[0] + "," +
                    mbyAchieve[1] + "," +
                    mbyAchieve[2] + "," +
                    mbyAchieve[3] + "," +
                    mbyAchieve[4] + "," +
                    mbyAchieve[5] + "," +
                    mbyAchieve[6] + "," +
                    mbyAchieve[7] + "," +
                    mbyAchieve[8] + "," +
                    mbyAchieve[9] + "," +
                    mbyAchieve[10] + "," +
                    mbyAchieve[11] + "," +
                    mbyAchieve[12] + "," +
                    mbyAchieve[13] + "," +
                    mbyAchieve[14];

            SharedPreferences pref = this.getSharedPreferences(mPackageName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(mPackageName, savestr);
            // commit writes synchronously, so the flags are on disk before the method returns.
            editor.commit();
        } catch (Exception e) { }
    }

    public static void doGameCall(final String productId) {
        try {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // callShop builds the store intent for the given product; any failure is
                        // swallowed and nothing opens.
                        Intent i = callShop.shopProductGoogle(productId);
                        MStickPuzzleActivity.mAct.startActivity(i);
                    } catch (Exception e) { }
                }
            });
        } catch (Exception e) { }
    }

    public static void doHomepageCall() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent i = callShop.shopHomepageGoogle(mAct);
                    // A null intent from callShop means nothing is opened.
                    if(i != null) {
                        MStickPuzzleActivity.mAct.startActivity(i);
                    }
                } catch (Exception e) { }
            }
        });
    }

    public static void doFacebookEvvolia() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudio"));
                    MStickPuzzleActivity.mAct.startActivity(i);
                } catch (Exception e) { }
            }
        });
    }

    public static void doYoutubeEvvolia() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PackageManager pkManager = mAct.getPackageManager();
                // If the named app is installed, the page is opened in that app. If the app cannot
                // take the intent, or is not installed, it opens through a plain VIEW intent
                // handled by whatever app can show it.
                if(pkManager.getLaunchIntentForPackage("com.google.android.youtube") != null){
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setPackage("com.google.android.youtube");
                        i.setData(Uri.parse("https://www.youtube.com/user/examplestudio"));
                        MStickPuzzleActivity.mAct.startActivity(i);
                    }catch(ActivityNotFoundException e){
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplestudio"));
                        MStickPuzzleActivity.mAct.startActivity(i);
                    }
                }else{
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplestudio"));
                    MStickPuzzleActivity.mAct.startActivity(i);
                }
            }
        });
    }

    public static void doEtcLink() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shares a text/plain message whose subject is the app name and whose body is
                    // this app's store listing link built from the package name.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, mAct.getString(R.string.app_name));
                    String sAux = "\n\nhttps://play.google.com/store/apps/details?id="+mAct.getPackageName()+"\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    MStickPuzzleActivity.mAct.startActivity(Intent.createChooser(i, "Share via"));
                } catch (Exception e) { }
            }
        });
    }

    public static void doHelp() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent i;
                    // The Korean help page is chosen only when the language code is exactly "ko";
                    // every other language, including an empty one, gets the English page.
                    if (mAct.mStrLang.equals("ko")) {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/hc/ko"));
                    } else {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/hc/en-us"));
                    }
                    MStickPuzzleActivity.mAct.startActivity(i);
                } catch (Exception e) { }
            }
        });
    }

    public static void doCharge(int arg) {
        try {
            // Charging goes through the handler only while billing is usable. The arg must be an
            // index into ITEM_CODE and RUBY_NUM, not a ruby amount.
            if(mAct.mbChargeOk) {
                Message msg = Message.obtain(mAct.mHandler, MSG_CHARGE);
                msg.arg1 = arg;
                mAct.mHandler.sendMessage(msg);
            }
        } catch (Exception e) { }
    }

    public static void doReward(final String p_strUuid) {
        // Runs on its own thread because it makes a blocking network call. The engine always gets
        // exactly one setReward call per request.
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection con = null;
                try {
                    URL url = new URL("https://reward.example:33364/GameData/GameReward.aspx");
                    // Both form fields are URL-encoded so any characters in the id are sent as
                    // literal text.
                    String postdata = "idx=" + URLEncoder.encode(p_strUuid, "UTF-8") + "&gameid=" + URLEncoder.encode(mAct.GAMEID, "UTF-8");

                    con = (HttpURLConnection)url.openConnection();
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    con.setDefaultUseCaches(false);

                    DataOutputStream dos = new DataOutputStream(con.getOutputStream());
                    dos.write(postdata.getBytes("UTF-8"));
                    dos.flush();

                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                    // Only the first response line is read, and it must parse as an integer. For
                    // example "30" gives setReward(30), while "0", a negative number, text, a
                    // timeout or any other exception gives setReward(-1).
                    String strAux = br.readLine();
                    dos.close();
                    br.close();

                    int iRetRuby = Integer.parseInt(strAux);
                    if(0<iRetRuby) { // success
                        setReward(iRetRuby);
                    } else { // fail
                        setReward(-1);
                    }
                } catch (Exception e) {
                    setReward(-1);
                } finally {
                    // The connection is released on both success and failure.
                    if(con != null) con.disconnect();
                }
            }
        }).start();
    }

    public static void doMultiLogin() {
        try {
            Message msg = Message.obtain(mAct.mHandler, MSG_GOOLOGIN);
            mAct.mHandler.sendMessage(msg);
        } catch (Exception e) { }
    }

    public static void doMultiLogout() {
        try {
            Message msg = Message.obtain(mAct.mHandler, MSG_GOOLOGOUT);
            mAct.mHandler.sendMessage(msg);
        } catch (Exception e) { }
    }

    public static void doLeaderboards() {
        try {
            Message msg;
            // When signed out, the request is remembered and sign-in starts instead; onConnected
            // then opens the leaderboards.
            if (mAct.isSignedIn()) {
                msg = Message.obtain(mAct.mHandler, MSG_LEADERBOARD);
            } else {
                mAct.mbReqLeaderboard = true;
                msg = Message.obtain(mAct.mHandler, MSG_GOOLOGIN);
            }
            mAct.mHandler.sendMessage(msg);
        } catch (Exception e) { }
    }

    public static void doAchievement() {
        try {
            Message msg;
            // Follows the same pattern as doLeaderboards: show now if signed in, otherwise
            // remember the request and start sign-in.
            if (mAct.isSignedIn()) {
                msg = Message.obtain(mAct.mHandler, MSG_ACHIEVEMENT);
            } else {
                mAct.mbReqAchievement = true;
                msg = Message.obtain(mAct.mHandler, MSG_GOOLOGIN);
            }
            mAct.mHandler.sendMessage(msg);
        } catch (Exception e) { }
    }

    public static void doToastMessage(final String arg) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown on the UI thread, so it can be called from any thread.
                Toast.makeText(mAct, arg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void doMultiStart() {}

    public static void doMultiClearStage(int arg) {}

    public static void doMultiPlayWin(int arg1, int arg2, byte[] data) {}

    public static void doMultiQuickStart(String arg) {}

    public static void doMultiQuickStartCancel() {}

    public static void doMultiEnd() {}

    public static void doInfoChange(final int iRuby, final int iStage, final byte[] byGameInfoData) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The engine's data is copied only while signed in and only when it is exactly
                    // GAMEDATA_LEN (1001) bytes; otherwise the call does nothing.
                    if (mAct.isSignedIn() && (byGameInfoData.length == mAct.GAMEDATA_LEN)) {

                        mAct.mGameNumData[0] = iRuby;
                        mAct.mGameNumData[1] = iStage;
                        System.arraycopy(byGameInfoData, 0, mAct.mGameInfoData, 0, mAct.GAMEDATA_LEN);
                    }
                } catch (Exception e) {}
            }
        });
    }

    public static void doStagePlayClear(final int iRuby, final int iStage, final byte[] byGameInfoData) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reporting needs both Play Games clients, which exist only after onConnected,
                    // plus data of exactly 1001 bytes; otherwise nothing is reported or saved.
                    if (mAct.isSignedIn() && mAct.mLeaderboardsClient != null && mAct.mAchievementsClient != null && (byGameInfoData.length == mAct.GAMEDATA_LEN)) {

                        mAct.mGameNumData[0] = iRuby;
                        mAct.mGameNumData[1] = iStage;
                        System.arraycopy(byGameInfoData, 0, mAct.mGameInfoData, 0, mAct.GAMEDATA_LEN);

                        // Counts cleared stages as the run of bytes equal to 2 starting at index
                        // 1, stopping at the first other value or after 1000 bytes. For example,
                        // if bytes 1 to 3 are 2 and byte 4 is not, the count is 3. Index 1000 is
                        // the last byte of the 1001-byte array.
                        int iClearStage = 0;
                        for (int i=0; i<1000; i++) {
                            if(byGameInfoData[i+1] != 2) break;
                            iClearStage++;
                        }
                        mAct.mLeaderboardsClient.submitScore(mAct.getString(R.string.leaderboard_stage), iClearStage);

                        if (mAct.mbyAchieve[0] == 0) {
                            mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_stage_1));
                            mAct.mbyAchieve[0] = 1;
                        }
                        // For each step goal, below the goal the current count is sent as
                        // progress, and at or past the goal the full value is sent once and the
                        // flag is set. After that nothing more is sent. For example, a count of
                        // 120 sends 50 and 100 once and progress 120 toward 500 and 1000.
                        if ((50 <= iClearStage) && mAct.mbyAchieve[4] == 0) {
                            mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_50), 50);
                            mAct.mbyAchieve[4] = 1;
                        } else if (iClearStage < 50) {
                            mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_50), iClearStage);
                        }
                        if ((100 <= iClearStage) && mAct.mbyAchieve[5] == 0) {
                            mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_100), 100);
                            mAct.mbyAchieve[5] = 1;
                        } else if (iClearStage < 100) {
                            mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_100), iClearStage);
                        }
                        if ((500 <= iClearStage) && mAct.mbyAchieve[6] == 0) {
                            mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_500), 500);
                            mAct.mbyAchieve[6] = 1;
                        } else if (iClearStage < 500) {
                            mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_500), iClearStage);
                        }
                        if ((1000 <= iClearStage) && mAct.mbyAchieve[7] == 0) {
                            mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_1000), 1000);
                            mAct.mbyAchieve[7] = 1;
                        } else if (iClearStage < 1000) {
                            mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_1000), iClearStage);
                        }

                        // Saves the flags so already-reported achievements are not sent again
                        // after a restart.
                        mAct.savedata();
                    }
                } catch (Exception e) {}
            }
        });
    }

    public static void doChallengePlayClear(final int iRuby, final int iChallenge, final byte[] byGameInfoData) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAct.isSignedIn() && mAct.mLeaderboardsClient != null && mAct.mAchievementsClient != null && (byGameInfoData.length == mAct.GAMEDATA_LEN)) {

                        mAct.mGameNumData[0] = iRuby;
                        mAct.mGameNumData[1] = iChallenge;
                        System.arraycopy(byGameInfoData, 0, mAct.mGameInfoData, 0, mAct.GAMEDATA_LEN);

                        // The challenge number is sent as the leaderboard score. Each threshold
                        // from 5 to 50 unlocks once, and a single call can unlock several at once,
                        // for example 20 unlocks the 5, 10 and 20 achievements.
                        mAct.mLeaderboardsClient.submitScore(mAct.getString(R.string.leaderboard_challenge), iChallenge);
                        if (mAct.mbyAchieve[1] == 0) {
                            mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_challenge_1));
                            mAct.mbyAchieve[1] = 1;
                        }
                        if ((5 <= iChallenge) && mAct.mbyAchieve[8] == 0) {
                            mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_challenge_5));
                            mAct.mbyAchieve[8] = 1;
                        }
                        if ((10 <= iChallenge) && mAct.mbyAchieve[9] == 0) {
                            mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_challenge_10));
                            mAct.mbyAchieve[9] = 1;
                        }
                        if ((20 <= iChallenge) && mAct.mbyAchieve[10] == 0) {
                            mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_challenge_20));
                            mAct.mbyAchieve[10] = 1;
                        }
                        if ((50 <= iChallenge) && mAct.mbyAchieve[11] == 0) {
                            mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_challenge_50));
                            mAct.mbyAchieve[11] = 1;
                        }

                        mAct.savedata();
                    }
                } catch (Exception e) {}
            }
        });
    }

    public static void doFirstHint(final int iRuby, final int iStage, final byte[] byGameInfoData) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAct.isSignedIn() && mAct.mLeaderboardsClient != null && mAct.mAchievementsClient != null && (byGameInfoData.length == mAct.GAMEDATA_LEN)) {

                        mAct.mGameNumData[0] = iRuby;
                        mAct.mGameNumData[1] = iStage;
                        System.arraycopy(byGameInfoData, 0, mAct.mGameInfoData, 0, mAct.GAMEDATA_LEN);

                        // The first-hint achievement is unlocked once, guarded by flag 3; the ruby
                        // and stage values are stored but not reported.
                        if (mAct.mbyAchieve[3] == 0) {
                            mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_first_hint));
                            mAct.mbyAchieve[3] = 1;
                        }

                        mAct.savedata();
                    }
                } catch (Exception e) {}
            }
        });
    }

    public static void doBannerAdOn() {
        try {
            // The three flags passed to admobsView choose which ad views are on. Middle-off turns
            // the banner back on, and all-off turns every view off.
            if(mAct.mAdmob != null) mAct.mAdmob.admobsView(true, false, false);
        } catch (Exception e) { }
    }

    public static void doMiddleAdOn() {
        try {
            if (mAct.mAdmob != null) mAct.mAdmob.admobsView(false, true, false);
        } catch (Exception e) { }
    }
    public static void doMiddleAdOff() {
        try {
            if (mAct.mAdmob != null) mAct.mAdmob.admobsView(true, false, false);
        } catch (Exception e) { }
    }

    public static void doAllAdOff() {
        try {
            if (mAct.mAdmob != null) mAct.mAdmob.admobsView(false, false, false);
        } catch (Exception e) { }
    }

    public static void doFullAdOn() {
        try {
            // Every ad call checks mAdmob, so after MSG_EXIT has nulled it these calls do nothing.
            if (mAct.mAdmob != null) mAct.mAdmob.fullOnlyView();
        } catch (Exception e) { }
    }

    public static void doRewardAdOn() {
        try {
            if (mAct.mAdmob != null) mAct.mAdmob.showRewardAd();
        } catch (Exception e) { }
    }

    public static void doExit() {
        try {
            // Exit clean-up runs on the handler thread, which tears down billing and ads.
            Message msg = Message.obtain(mAct.mHandler, MSG_EXIT);
            mAct.mHandler.sendMessage(msg);
        } catch (Exception e) { }
    }

    public static void doFirebaseAnalytics(String arg) {
        try {
            Message msg = Message.obtain(mAct.mHandler, MSG_FIREBASE_ANALYTICS);
            Bundle oBun = new Bundle();
            // The raw comma-separated string travels in the message bundle under "data", which the
            // handler's analytics branch reads back.
            oBun.putString("data", arg);
            msg.setData(oBun);
            mAct.mHandler.sendMessage(msg);
        } catch (Exception e) { }
    }

    public void init_admob() {
        // Set before the SDK call, so a second call while initialization is still running also
        // returns early.
        if(bAdmobLoadOn) return;
        bAdmobLoadOn = true;

        MobileAds.initialize(this, new OnInitializationCompleteListener(){
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Logs each ad adapter's status. The ad units are created only after
                // initialization reports completion.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
                }

                mAdmob.createBannerAd(AdSize.BANNER, Gravity.CENTER | Gravity.TOP, AD_BANNER_ID, LIMIT_ADSIZE, 1280);
                mAdmob.createMiddleAd(AdSize.MEDIUM_RECTANGLE, Gravity.CENTER | Gravity.TOP, AD_MIDDLE_ID, null);
                mAdmob.createFullAd(AD_INTER_ID);

                mAdmob.createRewardAd(AD_REWARD_ID, new Admob.adRewardListenerCallback() {
                    @Override
                    public void onRewarded(int iCount) {
                        // Every reward grants a fixed 30 rubies to the engine; the reward count
                        // passed in is not used.
                        setRewardAdRuby(30);
                    }
                    @Override
                    public void onRewardedAdLoaded() {
                        // Tells the engine a reward ad is ready so it can offer one.
                        setRewardAdLoaded();
                    }
                });
            }
        });

    }

    public static void ump_showPrivacyOptions() {
        try {
            if(mAct.mAdmob != null) mAct.mAdmob.showPrivacyOptions();
        } catch (Exception e) { }
    }

    public static void ump_consentRequest() {
        try {
            if(mAct.mAdmob != null) mAct.mAdmob.consentRequest();
        } catch (Exception e) { }
    }

    /**
     * Returns false when the ad helper is missing or throws, so a caller cannot tell "not
     * finished" apart from "no helper".
     */
    public static boolean ump_getConsentProcessEnd() {
        boolean bRet = false;
        try {
            if(mAct.mAdmob != null) bRet = mAct.mAdmob.getConsentProcessEnd();
        } catch (Exception e) { }
        return bRet;
    }

    /**
     * Returns false under the same conditions as ump_getConsentProcessEnd; otherwise it reports
     * the ad helper's consent value.
     */
    public static boolean ump_getConsentOn() {
        boolean bRet = false;
        try {
            if(mAct.mAdmob != null) bRet = mAct.mAdmob.getConsentOn();
        } catch (Exception e) { }
        return bRet;
    }

}
