// Stand-in for Google sign-in (play-services-auth), a service not rebuilt here. The sign-in intent stands for the
// account picker, whose result names the account (KEY_ACCOUNT_NAME), kept as the last one; none is a cancel.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    /**
     * The options are ignored here; every client behaves alike whatever was requested.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return accounts(context).contains("account") ? new GoogleSignInAccount() : null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        }
        accounts(ActivityThread.currentApplication()).edit().putString("account", name).commit();
        return Tasks.forResult(new GoogleSignInAccount());
    }

    static SharedPreferences accounts(Context context) {
        return context.getSharedPreferences("google-sign-in", Context.MODE_PRIVATE);
    }
}
