// Stand-in for the Google Play Games services SDK (not served by any registry here): it keeps
// each board's best submitted score on this device, and its board intent carries that score.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

    private final SharedPreferences bestScores;

    LeaderboardsClient(Context context) {
        bestScores = context.getSharedPreferences("leaderboards", Context.MODE_PRIVATE);
    }

    public void submitScore(String leaderboardId, long score) {
        if (bestScores.getLong(leaderboardId, Long.MIN_VALUE) < score) {
            bestScores.edit().putLong(leaderboardId, score).apply();
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
        intent.putExtra("leaderboardId", leaderboardId);
        if (bestScores.contains(leaderboardId)) intent.putExtra("score", bestScores.getLong(leaderboardId, 0));
        return new Task<Intent>(intent);
    }
}
