/*
 * Shows a non-cancellable agreement dialog unless the player has already agreed, and records the
 * agreement in the package-named preferences when the positive button is tapped.
 */
package com.evvolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evvolia.mstickpuzzle.R;

// On a first launch the player agrees to the terms of service and the privacy policy
public class AgreeManager {

    private static final String KEY_AGREED = "agree_terms";

    public AgreeManager() {}

    public void init(Activity activity) {
        final SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Only a stored true skips the dialog, so a player who leaves without tapping is asked
        // again at the next launch.
        if (pref.getBoolean(KEY_AGREED, false)) return;

        new AlertDialog.Builder(activity)
                .setTitle(R.string.agree_title)
                .setMessage(R.string.agree_message)
                .setCancelable(false)
                .setPositiveButton(R.string.agree_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes at once, so the flag is stored before the next launch
                        // reads it.
                        pref.edit().putBoolean(KEY_AGREED, true).commit();
                    }
                })
                .show();
    }
}
