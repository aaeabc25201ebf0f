/*
 * Lazy singleton for music and sounds. Each file is loaded on first use through ResourcesManager,
 * which blocks until that one asset is ready. One looping background track is tracked by its path.
 * The volume setters write the game preferences and flush them, and the music setter also applies
 * the new level at once.
 */
package com.zennofen.quest.engine.managers;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.zennofen.quest.engine.Quest;

/**
 * Singleton playing the background music and the sounds, fetched through ResourcesManager. The
 * volumes are the game preferences "musicVolume" and "soundVolume".
 */
public class AudioManager {

    private static AudioManager instance;
    private Music backgroundMusic;
    private String backgroundPath;

    private AudioManager() {
    }

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    /**
     * Loops the track at path; the track already playing goes on without a restart.
     */
    public void playBackground(String path) {
        // Asking again for the current path skips the reload: playBackground("a") twice only
        // reapplies the volume and resumes the track if it had stopped. A null path throws here.
        if (!path.equals(backgroundPath)) {
            if (backgroundMusic != null) {
                // The old track is stopped before it is replaced, else both would play. It is not
                // unloaded from ResourcesManager.
                backgroundMusic.stop();
            }
            backgroundPath = path;
            backgroundMusic = get(path, Music.class);
            backgroundMusic.setLooping(true);
        }
        updateBackgroundMusic();
    }

    public void playSound(String path) {
        get(path, Sound.class).play(getSoundVolume());
    }

    /**
     * Keeps the current background track playing at the stored volume.
     */
    public void updateBackgroundMusic() {
        if (backgroundMusic != null) {
            // The volume is read from the preferences on each call. A key never written reads as 0
            // under libGDX's Preferences.getFloat.
            backgroundMusic.setVolume(getPreferences().getFloat("musicVolume"));
            // This check keeps a track that is already playing from restarting from the beginning.
            if (!backgroundMusic.isPlaying()) {
                backgroundMusic.play();
            }
        }
    }

    public Float getSoundVolume() {
        return getPreferences().getFloat("soundVolume");
    }

    public void setSoundVolume(float volume) {
        getPreferences().putFloat("soundVolume", volume);
        getPreferences().flush();
    }

    public void setMusicVolume(float volume) {
        getPreferences().putFloat("musicVolume", volume);
        getPreferences().flush();
        updateBackgroundMusic();
    }

    private Preferences getPreferences() {
        return Quest.getInstance().getGamePreferences();
    }

    /**
     * Loads the file first when it is not loaded yet.
     */
    private <T> T get(String path, Class<T> type) {
        ResourcesManager manager = ResourcesManager.getInstance();
        if (!manager.isLoaded(path, type)) {
            manager.load(path, type);
            // finishLoadingAsset blocks until this single asset is in memory, so the get below
            // finds it loaded.
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }
}
