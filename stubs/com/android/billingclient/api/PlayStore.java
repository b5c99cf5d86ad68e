// Stand-in for the Google Play store behind the Play Billing library: its catalogue (stubs/store-catalogue.properties),
// the purchases owned until consumed, and a player who pays only once a test's own call to setPaying says so.
package com.android.billingclient.api;

import android.content.Context;
import android.content.SharedPreferences;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public final class PlayStore {
    public static final Properties CATALOGUE = new Properties();
    static BillingClient sClient;

    static {
        try (Reader in = new FileReader("stubs/store-catalogue.properties")) {
            CATALOGUE.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setPaying(Context context, boolean paying) {
        context.getSharedPreferences("play-store", Context.MODE_PRIVATE).edit().putBoolean("paying", paying).commit();
    }

    static boolean paying(Context context) {
        return context.getSharedPreferences("play-store", Context.MODE_PRIVATE).getBoolean("paying", false);
    }

    static SharedPreferences owned(Context context) {
        return context.getSharedPreferences("play-store-owned", Context.MODE_PRIVATE);
    }

    /** The billing service disconnects from the client that connected last. */
    public static void disconnect() {
        sClient.disconnect();
    }
}
