// Stand-in for the User Messaging Platform (ads consent), which is not served here.
// The answer is kept in the app's SharedPreferences "ump".
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private final Context mContext;

    ConsentInformation(Context context) {
        mContext = context;
    }

    static SharedPreferences answers(Context context) {
        return context.getSharedPreferences("ump", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Calls onSuccess at once on the caller's thread and never onFailure, while the real
        // update is asynchronous.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return answers(mContext).getBoolean("answered", false);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
