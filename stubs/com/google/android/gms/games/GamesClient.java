// Stand-in for Google Play Games (play-services-games), a service not rebuilt here: no pop-ups.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    /**
     * Ignores the view, which Play Games would anchor its pop-ups to.
     */
    public void setViewForPopups(View view) {
    }
}
