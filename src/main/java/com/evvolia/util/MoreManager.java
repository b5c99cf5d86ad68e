/*
 * Stores the activity, platform key, image type, version and country given to init in public
 * fields for other code to read. Until init runs they are null, empty strings and zero, and a
 * second init overwrites them all.
 */
package com.evvolia.util;

import android.app.Activity;

// Keeps what the game's more-games calls need; no address or format of a more-games list is given, so it loads nothing
public class MoreManager {

    public Activity mActivity = null;
    public String mPlatformKey = "";
    public String mImageType = "";
    public int mVersion = 0;
    public String mCountry = "";

    public MoreManager() {}

    public void init(Activity activity, String platformKey, String imageType, int version, String country) {
        mActivity = activity;
        mPlatformKey = platformKey;
        mImageType = imageType;
        mVersion = version;
        mCountry = country;
    }
}
