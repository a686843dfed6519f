// Stand-in for the Google Play Games services SDK (not served by any registry here; a sign-in
// and leaderboard service is not rebuilt).
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(activity);
    }
}
