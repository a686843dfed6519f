// Stand-in for the Google Play Games services SDK (not served by any registry here): it keeps
// each board's best submitted score on this device, and its board intent carries that score.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    public void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || best < score) bestScores.put(leaderboardId, score);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
        intent.putExtra("leaderboardId", leaderboardId);
        Long best = bestScores.get(leaderboardId);
        if (best != null) intent.putExtra("score", best.longValue());
        return new Task<Intent>(intent);
    }
}
