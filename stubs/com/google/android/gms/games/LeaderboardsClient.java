// Stand-in for Google Play Games (play-services-games), a service not rebuilt here: see Games.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private final Activity mActivity;

    LeaderboardsClient(Activity activity) {
        mActivity = activity;
    }

    /**
     * Overwrites with every score, even a worse one, where Play Games keeps the best.
     */
    public void submitScore(String leaderboardId, long score) {
        mActivity.getSharedPreferences("play-games", Activity.MODE_PRIVATE).edit().putString(leaderboardId, "" + score).commit();
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }
}
