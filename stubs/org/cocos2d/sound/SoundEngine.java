// Stand-in for the cocos2d-android engine class of this name: plays nothing, but loads each sound
// by opening its raw resource (a missing id throws, as on a device) and records what the game
// plays. One music track plays at a time.
package org.cocos2d.sound;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SoundEngine {
    private static SoundEngine shared = new SoundEngine();

    private final Set<Integer> loadedIds = new LinkedHashSet<>();
    private final List<Integer> playedEffects = new ArrayList<>();
    private int musicId;
    private boolean musicLooping;
    private float soundVolume = 1, effectsVolume = 1;

    public static SoundEngine sharedEngine() {
        return shared;
    }

    /** Drops the shared engine and what it recorded; the director does this for each new game view. */
    public static void purgeSharedEngine() {
        shared = new SoundEngine();
    }

    public void preloadSound(Context context, int resId) {
        load(context, resId);
    }

    public void preloadEffect(Context context, int resId) {
        load(context, resId);
    }

    public void playSound(Context context, int resId, boolean loop) {
        load(context, resId);
        musicId = resId;
        musicLooping = loop;
    }

    public void playEffect(Context context, int resId) {
        load(context, resId);
        playedEffects.add(resId);
    }

    public void setSoundVolume(float volume) {
        soundVolume = volume;
    }

    public void setEffectsVolume(float volume) {
        effectsVolume = volume;
    }

    private void load(Context context, int resId) {
        if (loadedIds.contains(resId)) return;
        try (InputStream in = context.getResources().openRawResource(resId)) {
            loadedIds.add(resId);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load sound " + resId, e);
        }
    }

    /** The raw resource ids loaded so far, in load order. */
    public Set<Integer> getLoadedIds() {
        return Collections.unmodifiableSet(loadedIds);
    }

    /** The raw resource id of the music now playing, 0 if none. */
    public int getMusicId() {
        return musicId;
    }

    public boolean isMusicLooping() {
        return musicLooping;
    }

    /** Every effect played so far, in order, repeats included. */
    public List<Integer> getPlayedEffects() {
        return Collections.unmodifiableList(playedEffects);
    }

    public float getSoundVolume() {
        return soundVolume;
    }

    public float getEffectsVolume() {
        return effectsVolume;
    }
}
