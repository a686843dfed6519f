/*
 * Holds the game's global state in static fields and moves it between the activity's preferences,
 * the levels.txt asset and the cocos2d sound engine. loadGameInfo runs first: it reads the screen
 * size, preloads sounds, restores settings, ratings and achievements, and picks the next level
 * into g_nLevel. loadLevelInfo then fills the board arrays and the target and drop lists for that
 * level, and saveGameInfo writes settings, records, ratings and achievements back. Lives and a
 * refill timer live in the "Lives" and "LastTime" preferences, shared by reduceLife, increaseLife
 * and getLifePercent, which also reschedule the refill notification through Common. Every method
 * except curTime and getDotPercent goes through MainActivity.me, so it must be set before they are
 * called.
 */
package com.bravatix.foodmatchcraze.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.DisplayMetrics;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.bravatix.foodmatchcraze.MainActivity;
import com.bravatix.foodmatchcraze.R;
import com.bravatix.foodmatchcraze.commons.DotSprite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.cocos2d.sound.SoundEngine;

// Shared game state, the sound and display setup, and the saving, loading and lives logic.
@SuppressLint("CommitPrefEdits")
public class GameConfig {
    /**
     * Sizes g_bAchievement and bounds both achievement loops, so the preference keys run
     * Achievement0 to Achievement3.
     */
    public static final int ACHIEVEMENT_COUNT           = 4;

    /**
     * Sizes g_aRating; the load and save loops use indices 1 to 85 only, so index 0 is never read
     * or written and level numbers stop at 85.
     */
    public static final int LEVEL_COUNT                 = 86;

    public final static int LEVEL_HOME                  = 10;
    public final static int LEVEL_SEA                   = 35;
    public final static int LEVEL_ICE                   = 60;
    public final static int LEVEL_FIRE                  = 85;

    public static final String LOCAL_NOTIFICATION_MSG   = "Food Match Craze just added full of lives!";

    /**
     * Seconds needed to regain one life; the life methods compare it against curTime differences,
     * which are also in seconds.
     */
    public static final int TIME_LIFE_BONUS             = 600;   // 10 Mins

    /**
     * Dot types that may drop onto the board, filled from the current level's drops line.
     */
    public static ArrayList<DotSprite> g_aAbleDots;
    /**
     * Level targets; each sprite's tag holds the count required for that dot type.
     */
    public static ArrayList<DotSprite> g_aAchievementDots;

    public static boolean  isPause;

    public static int	g_nBestScore                    = 0;
    public static int	g_nBestLevel                    = 0;
    public static int	g_nScore                        = 0;
    public static int	g_nLevel                        = 0;

    public static boolean  g_bMusic                     = true;
    public static boolean  g_bSFX                       = true;
    public static boolean  g_bADS                       = true;
    public static boolean  g_bNotifications             = true;
    public static boolean  g_bVibrate                   = true;
    public static boolean  g_bPurchasedMoves            = false;
    public static boolean  g_bPurchasedBomb             = false;

    public static int	g_nCoins                        = 0;
    public static int	g_nLives                        = 5;
    public static int	g_nMoves                        = 0;

    public static boolean  g_bIsPassLevel               = false;

    /**
     * Indexed [column][row] with row 0 at the bottom, so a level may be at most 10 columns by 20
     * rows.
     */
    public static int[][]              g_aMap           = new int[10][20];
    public static DotSprite.DotType[][] g_aDots         = new DotSprite.DotType[10][20];

    public static int  g_nDotCols                       = 0;
    public static int  g_nDotRows                       = 0;
    public static boolean g_bAchievement[]              = new boolean[ACHIEVEMENT_COUNT];
    public static int  g_aRating[]                      = new int[LEVEL_COUNT];

    /**
     * Sends one analytics event through the EasyTracker instance tied to MainActivity.me.
     */
    public static void onSendGA(String category, String action, String label, long value){
        EasyTracker.getInstance( MainActivity.me ).send(MapBuilder
                        .createEvent(category,     	// Event category (required)
                                     action,  		// Event action (required)
                                     label,   		// Event label
                                     value)    		// Event value
                        .build()
        );
    }

    public static void loadGameInfo(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.me.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        GameSettings.G_SWIDTH = displayMetrics.widthPixels;
        GameSettings.G_SHEIGHT = displayMetrics.heightPixels;
        // Ratio of the device size to the design size held in GameSettings, per axis.
        GameSettings.G_SCALEX = GameSettings.G_SWIDTH / GameSettings.G_ORG_WIDTH;
        GameSettings.G_SCALEY = GameSettings.G_SHEIGHT / GameSettings.G_ORG_HEIGHT;

        // Preload every raw sound resource; the music tracks go to the sound channel, the rest are effects
        for(int i = R.raw.a01; i <= R.raw.whoosh_18; i++) {
            switch(i){
                case R.raw.music_basic:
                case R.raw.music_ice_fortress:
                case R.raw.music_forest_fire:
                case R.raw.music_underwater:
                case R.raw.music_theme:
                    SoundEngine.sharedEngine().preloadSound( MainActivity.me, i );
                    break;
                default:
                    SoundEngine.sharedEngine().preloadEffect( MainActivity.me, i );
                    break;
            }
        }

        SharedPreferences preferences = MainActivity.me.getPreferences(Context.MODE_PRIVATE);

        g_nBestLevel            = preferences.getInt("BestLevel", 0);
        g_nBestScore            = preferences.getInt("BestScore", 0);
        g_nLives                = preferences.getInt("Lives", 5);
        g_bMusic                = preferences.getBoolean("Music", true);
        g_bSFX                  = preferences.getBoolean("SFX", true);
        // Defaults to the field's current value, which is true unless changed earlier.
        g_bADS	                = preferences.getBoolean( "ADS", g_bADS);
        g_bNotifications        = preferences.getBoolean("Notifications", true);
        g_bVibrate              = preferences.getBoolean("Vibrate", true);

        // The next level is one past the highest rated level, whatever the gaps. For example,
        // ratings at 3 and 5 give 6, no ratings give 1, and a rating at 85 gives 86, which is
        // capped to 85.
        g_nLevel = 0;
        for(int i = 1; i < LEVEL_COUNT; i++){
            g_aRating[i] = preferences.getInt("RATING" + i, 0);
            if(g_aRating[i] > 0) g_nLevel = i;
        }
        g_nLevel ++;
        if(g_nLevel > LEVEL_COUNT - 1) g_nLevel = LEVEL_COUNT - 1;

        for(int i = 0; i < ACHIEVEMENT_COUNT; i++){
            g_bAchievement[i] = preferences.getBoolean("Achievement" + i, false);
        }

        // Fresh lists; loadLevelInfo replaces them again for each level.
        g_aAchievementDots = new ArrayList<DotSprite>();
        g_aAbleDots = new ArrayList<DotSprite>();

        // Muting is done by volume, so sounds stay preloaded and can be re-enabled without
        // reloading.
        if(g_bSFX)  SoundEngine.sharedEngine().setEffectsVolume(1.f);
        else        SoundEngine.sharedEngine().setEffectsVolume(0.f);

        if(g_bMusic)  SoundEngine.sharedEngine().setSoundVolume(1.f);
        else          SoundEngine.sharedEngine().setSoundVolume(0.f);
    }

    // Grid letters of the level file, one per DotType in ordinal order ('.' is DOT_NONE).
    static final String DOT_CODES                       = ".BRYGPCAXIF";

    /**
     * Loads level g_nLevel from assets/levels.txt (its top comment gives the format): the moves,
     * the board size, the map and start dots, the targets (tag = count) and the droppable dots.
     * Rows are listed top first; row 0 of g_aMap and g_aDots is the bottom row.
     */
    public static void loadLevelInfo(){
        // Recreated so that loading a level again does not append to the previous level's targets
        // and drops.
        g_aAchievementDots = new ArrayList<DotSprite>();
        g_aAbleDots = new ArrayList<DotSprite>();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(MainActivity.me.getAssets().open("levels.txt"), "UTF-8"));
            try {
                String line;
                int row = -1;               // rows still to read; -1 until the level's header is found
                while((line = reader.readLine()) != null){
                    line = line.trim();
                    // Blank and '#' lines are skipped anywhere, including between board rows.
                    if(line.length() == 0 || line.startsWith("#")) continue;
                    String[] parts = line.split("\\s+");

                    // Until the matching header appears, every line is ignored, including other
                    // levels' targets and drops. The header fields sit at fixed positions:
                    // parts[1] level, parts[3] moves, parts[5] cols, parts[7] rows.
                    if(row < 0){
                        // header: level N moves M cols C rows R
                        if(parts[0].equals("level") && Integer.parseInt(parts[1]) == g_nLevel){
                            g_nMoves    = Integer.parseInt(parts[3]);
                            g_nDotCols  = Integer.parseInt(parts[5]);
                            g_nDotRows  = Integer.parseInt(parts[7]);
                            row = g_nDotRows;
                        }
                    }
                    else if(parts[0].equals("targets")){
                        for(int i = 1; i < parts.length; i++){
                            String[] target = parts[i].split(":");
                            // valueOf throws IllegalArgumentException if the letter names no
                            // DotType; the number after ':' becomes the tag.
                            DotSprite dot = new DotSprite(DotSprite.DotType.valueOf("DOT_" + target[0]));
                            dot.setTag(Integer.parseInt(target[1]));
                            g_aAchievementDots.add(dot);
                        }
                    }
                    else if(parts[0].equals("drops")){
                        for(int i = 1; i < parts.length; i++){
                            g_aAbleDots.add(new DotSprite(DotSprite.DotType.valueOf("DOT_" + parts[i])));
                        }
                    }
                    else{
                        // a board row: per cell the map code then the dot letter, e.g. "2R", "0.", "-1."
                        row--;
                        for(int col = 0; col < g_nDotCols; col++){
                            String cell = parts[col];
                            // The last character is the dot letter and everything before it the
                            // map code: "-1." gives map -1 and DOT_NONE, and "2R" gives map 2 and
                            // values()[2]. A letter not in DOT_CODES gives index -1 and throws, as
                            // does a row with fewer cells than g_nDotCols.
                            g_aMap[col][row]  = Integer.parseInt(cell.substring(0, cell.length() - 1));
                            g_aDots[col][row] = DotSprite.DotType.values()[DOT_CODES.indexOf(cell.charAt(cell.length() - 1))];
                        }
                        // With 9 rows, the header sets row to 9, and the ninth row line writes row
                        // 0 and returns here; the finally block still closes the reader.
                        if(row == 0) return;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // Read failures become unchecked, so callers need no IOException handling.
            throw new RuntimeException("Cannot read levels.txt", e);
        }
        // Reached when the file ends before the level's header is found or before all of its rows
        // are read.
        throw new IllegalStateException("Level " + g_nLevel + " is not in levels.txt");
    }

    /**
     * Settings, lives, ratings and achievements are written on every call, but the best score and
     * best level only when beaten; commit writes synchronously.
     */
    public static void saveGameInfo(){
        SharedPreferences preferences = MainActivity.me.getPreferences(Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putBoolean("Music", g_bMusic);
        editor.putBoolean("SFX", g_bSFX);
        editor.putBoolean("Notifications", g_bNotifications);
        editor.putBoolean("Vibrate", g_bVibrate);
        editor.putBoolean("ADS", g_bADS);
        editor.putInt("Lives", g_nLives);

        // For example, best 900 and score 1200 store 1200; a lower score leaves the stored best
        // untouched.
        if (g_nBestScore < g_nScore){
            g_nBestScore = g_nScore;
            editor.putInt("BestScore", g_nBestScore);
        }

        if(g_nBestLevel < g_nLevel){
            g_nBestLevel = g_nLevel;
            editor.putInt("BestLevel", g_nBestLevel);
        }

        for(int i = 1; i < LEVEL_COUNT; i++){
            editor.putInt("RATING" + i, g_aRating[i]);
        }

        for(int i = 0; i < ACHIEVEMENT_COUNT; i++){
            editor.putBoolean("Achievement" + i, g_bAchievement[i]);
        }
        editor.commit();
    }

    /**
     * Current wall-clock time in whole seconds, the unit of LastTime and TIME_LIFE_BONUS.
     */
    public static long curTime(){
        Calendar calendar = Calendar.getInstance();
        return (calendar.getTimeInMillis()  / 1000L);
    }

    public static void reduceLife(){
        SharedPreferences preferences = MainActivity.me.getPreferences(Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        long crtTime = curTime();

        // The refill timer starts only when a life is lost from full. Otherwise the earlier
        // LastTime keeps running, so lives already lost keep counting down.
        if(g_nLives == 5) {
            editor.putLong("LastTime", crtTime);
            editor.commit();
        }
        g_nLives --;
        if(g_nLives < 0) g_nLives = 0;
        long lasttime   = preferences.getLong("LastTime", 0);
        // Seconds until all lives are back. From full: 5 goes to 4 with LastTime now, giving 600.
        // With 3 lives left and 200 s gone since LastTime: 2 × 600 − 200 = 1000.
        long leftTime   = ((5 - g_nLives) * TIME_LIFE_BONUS) - (crtTime - lasttime);

        Common.stopNotification();
        Common.startNotification((int)leftTime);

        editor.putInt("Lives", g_nLives);
        editor.commit();
    }

    /**
     * Restamps LastTime while still below full, so the countdown restarts from the new count; for
     * example, 3 lives gives 1200 s. At full, no notification is rescheduled. It returns true in
     * every case.
     */
    public static boolean increaseLife(){
        SharedPreferences preferences = MainActivity.me.getPreferences(Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        g_nLives ++;
        if(g_nLives > 5) g_nLives = 5;

        editor.putInt("Lives", g_nLives);
        editor.commit();

        long leftTime;
        long lasttime;

        if(g_nLives < 5){
            long crtTime = curTime();
            editor.putLong("LastTime", crtTime);
            editor.commit();

            lasttime   = preferences.getLong("LastTime", 0);
            leftTime   = ((5 - g_nLives) * TIME_LIFE_BONUS) - (crtTime - lasttime);

            Common.stopNotification();
            Common.startNotification((int)leftTime);
        }
        return true;
    }

    public static float getDotPercent(){
        // Score against 6.5 points per move: score 130 over 20 moves gives 100. With zero moves
        // the float division gives Infinity, or NaN when the score is also 0, instead of throwing.
        return (g_nScore / (g_nMoves * 6.5f) ) * 100.0f;
    }

    public static float getLifePercent(){
        SharedPreferences preferences = MainActivity.me.getPreferences(Context.MODE_PRIVATE);
        long lasttime   = preferences.getLong("LastTime", 0);
        // Seconds left on the current life's timer; a missing LastTime defaults to 0, so elapsed
        // time is huge and lives refill.
        long leftTime   = TIME_LIFE_BONUS - (curTime() - lasttime);
        if(leftTime <= 0){
            // Whole extra periods beyond the first, plus the one increaseLife adds. For example,
            // 1500 s elapsed gives −900, so 1 + 1 = 2 lives, clamped to 5, with LastTime
            // restamped.
            int life = (int)((Math.abs(leftTime) /  TIME_LIFE_BONUS));
            g_nLives += life;
            increaseLife();
            leftTime = TIME_LIFE_BONUS;
        }
        // Each life is worth 20 points and the running timer adds up to 20 more: 3 lives with 300
        // s left gives 60 + 10 = 70. The result is capped at 100.
        float percent = (g_nLives / 5.f) * 100.0f + ((TIME_LIFE_BONUS - leftTime) * 20.f / TIME_LIFE_BONUS) ;
        if(percent > 100.0f) percent = 100.0f;
        return (percent);
    }
}
