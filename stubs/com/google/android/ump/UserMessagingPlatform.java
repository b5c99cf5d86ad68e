// Stand-in for the User Messaging Platform (ads consent), which is not served here.
// Consent information updates at once; a consent form counts as answered at once, and ads may then be requested.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Acts as if a form were always required, so an answer is recorded every time, while the
        // real call skips forms that are not needed.
        showPrivacyOptionsForm(activity, listener);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation.answers(activity).edit().putBoolean("answered", true).commit();
        listener.onConsentFormDismissed(null);
    }
}
