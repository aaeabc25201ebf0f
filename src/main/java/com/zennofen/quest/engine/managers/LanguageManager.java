/*
 * Singleton that maps text ids to strings from a JSON language file. The constructor loads the
 * English file, changeLanguage swaps in another file and records its code in the game preferences,
 * and getTranslationById falls back to the id itself when there is no entry.
 */
package com.zennofen.quest.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Quest;

public class LanguageManager {

    private static LanguageManager instance;
    /**
     * Static, so one loaded table is shared and changeLanguage replaces it.
     */
    private static JsonValue jsonValue;
    JsonReader jsonReader = new JsonReader();

    private LanguageManager() {
        LanguageManager.jsonValue = jsonReader.parse(Gdx.files.internal(Configuration.EN));

    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * Returns the string stored at id, or the id itself when there is no such entry.
     */
    public String getTranslationById(String id) {
        try {
            if (this.jsonValue.get(id) != null) {
                id = this.jsonValue.get(id).asString();
            }
        } catch (Exception e) {
            Gdx.app.log("log", "Id not found");
        }
        return id;
    }

    /**
     * A code is saved only for the five configured files; any other path still loads but leaves
     * the saved code unchanged.
     */
    public void changeLanguage(String language) {
        FileHandle fileHandle = Gdx.files.internal(language);
        jsonValue = jsonReader.parse(fileHandle.readString("utf8"));
        if (Configuration.EN.equals(language)) {
            Quest.getInstance().getGamePreferences().putString("language", "EN");
        }
        if (Configuration.RU.equals(language)) {
            Quest.getInstance().getGamePreferences().putString("language", "RU");
        }
        if (Configuration.FR.equals(language)) {
            Quest.getInstance().getGamePreferences().putString("language", "FR");
        }
        if (Configuration.ES.equals(language)) {
            Quest.getInstance().getGamePreferences().putString("language", "ES");
        }
        if (Configuration.DE.equals(language)) {
            Quest.getInstance().getGamePreferences().putString("language", "DE");
        }
        Quest.getInstance().getGamePreferences().flush();
    }


    public String getCurrentLanguage() {
        // EN when nothing has been saved yet.
        return  Quest.getInstance().getGamePreferences().getString("language", "EN");
    }
}
