/*
 * Builds view intents that open the Play Store app, either at one product's page or at a search
 * for the studio's published apps; the caller starts them.
 */
package com.evvolia.mstickpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class callShop {

    // The studio's name on Google Play, as on its Facebook and YouTube pages
    private static final String STUDIO_NAME = "examplestudio";

    public static Intent shopProductGoogle(String productId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + productId));
    }

    public static Intent shopHomepageGoogle(Activity activity) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + STUDIO_NAME));
    }
}
