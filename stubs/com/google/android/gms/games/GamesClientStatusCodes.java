// Stand-in for Google Play Games (play-services-games), a service not rebuilt here.
package com.google.android.gms.games;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GamesClientStatusCodes {
    /**
     * Only common codes get names here, while Play Games also names its own.
     */
    public static String getStatusCodeString(int statusCode) {
        return CommonStatusCodes.getStatusCodeString(statusCode);
    }
}
