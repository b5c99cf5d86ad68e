/*
 * Asks players in the listed countries one yes-or-no question and stores the answer as a boolean
 * in the package-named preferences. The country comes from the mobile network and falls back to
 * the default locale when the network reports none. Outside the list nothing is asked or stored.
 */
package com.evvolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.evvolia.mstickpuzzle.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

// In the European Economic Area the player is asked once whether ads may be personalised
public class GdprManager {

    private static final String KEY_PERSONALIZED_ADS = "gdpr_personalized_ads";
    /**
     * Two-letter codes in lower case, matched after the detected country is lower-cased with the
     * root locale.
     */
    private static final List<String> EEA_COUNTRIES = Arrays.asList(
            "at,be,bg,hr,cy,cz,dk,ee,fi,fr,de,gr,hu,is,ie,it,lv,li,lt,lu,mt,nl,no,pl,pt,ro,sk,si,es,se".split(","));

    public GdprManager() {}

    public void init(Activity activity) {
        final SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // contains rather than getBoolean, because a stored no must also stop the question and
        // false is the default.
        if (pref.contains(KEY_PERSONALIZED_ADS)) return;

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getNetworkCountryIso();
        // A null or empty network country falls back to the locale's region; an empty region
        // matches no entry, so nothing is asked.
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        if (!EEA_COUNTRIES.contains(country.toLowerCase(Locale.ROOT))) return;

        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons and which tells them apart, so yes stores true
                // and no stores false; either answer stops later prompts.
                pref.edit().putBoolean(KEY_PERSONALIZED_ADS, which == DialogInterface.BUTTON_POSITIVE).commit();
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gdpr_title)
                .setMessage(R.string.gdpr_message)
                .setCancelable(false)
                .setPositiveButton(R.string.gdpr_yes, answer)
                .setNegativeButton(R.string.gdpr_no, answer)
                .show();
    }
}
