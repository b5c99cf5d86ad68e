// Stand-in for Google Play Games (play-services-games), a service not rebuilt here: see Games.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    private final Activity mActivity;

    AchievementsClient(Activity activity) {
        mActivity = activity;
    }

    private void keep(String id, String state) {
        mActivity.getSharedPreferences("play-games", Activity.MODE_PRIVATE).edit().putString(id, state).commit();
    }

    public void unlock(String id) {
        keep(id, "unlocked");
    }

    /**
     * Stores any count, even a lower one, where Play Games never lowers an achievement's steps.
     */
    public void setSteps(String id, int numSteps) {
        keep(id, "" + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
