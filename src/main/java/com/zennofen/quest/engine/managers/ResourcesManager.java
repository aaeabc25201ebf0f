/*
 * Wraps libGDX's AssetManager as a single, lazily created instance that loads, fetches and unloads
 * the game's textures, atlases, skins, music and sounds. Its get override logs and returns null
 * instead of throwing when an asset is missing or not yet loaded, and the other getters build on
 * it. loadResources turns a JSON description into a Resources set of paths and types. getUISkin
 * sets linear filtering on the UI skin's atlas pages the first time the skin is fetched.
 */
package com.zennofen.quest.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;

public class ResourcesManager extends AssetManager {

    private static ResourcesManager instance;
    private ResourcesManager() {
    }

    /**
     * Creates the instance on the first call with the skin flag cleared, so the first getUISkin
     * call applies the filtering.
     */
    public static ResourcesManager getInstance() {
        if (instance == null) {
            instance = new ResourcesManager();
            instance.isUISkinUsed = false;
        }
        return instance;
    }

    /**
     * Goes through the overridden get, so it returns null if the atlas is not loaded.
     */
    public TextureAtlas getAtlas() {
        return get("skin/ui.atlas", TextureAtlas.class);
    }

    /**
     * Each count is forced to zero first so that the following unload disposes the texture even if
     * it was loaded more than once, because AssetManager disposes an asset when its decremented
     * count drops to zero or below.
     */
    public void unLoadMainMenuResources() {
        setReferenceCount("gfx/menu/mainMenuBackground.png", 0);
        setReferenceCount("gfx/menu/mainMenuCloud_top.png", 0);
        setReferenceCount("gfx/menu/mainMenuTuman.png", 0);
        setReferenceCount("gfx/menu/mainMenuLogo.png", 0);
        unload("gfx/menu/mainMenuBackground.png");
        unload("gfx/menu/mainMenuCloud_top.png");
        unload("gfx/menu/mainMenuTuman.png");
        unload("gfx/menu/mainMenuLogo.png");
    }

    /**
     * finishLoading blocks until these four textures, and anything else already queued, are
     * loaded.
     */
    public void loadMainMenuResources() {
        load("gfx/menu/mainMenuBackground.png", Texture.class);
        load("gfx/menu/mainMenuCloud_top.png", Texture.class);
        load("gfx/menu/mainMenuTuman.png", Texture.class);
        load("gfx/menu/mainMenuLogo.png", Texture.class);
        finishLoading();
    }
    
    /**
     * Set by the first getUISkin call so that the filter loop runs once for this instance.
     */
    private boolean isUISkinUsed;
    
    public Skin getUISkin() {
        
        Skin skin = get("skin/ui.json", Skin.class);
        if (!isUISkinUsed) {

            Gdx.app.log("SKINE", "" + skin);
            for (Texture texture : skin.getAtlas().getTextures()) {
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
            isUISkinUsed = true;
        }
        return skin;
    }
   
    /**
     * Adds every child value of the group as a path with the given type; an empty group adds
     * nothing.
     */
    private void putResources(Resources resources, JsonValue data, Class cls) {
         JsonValue v = data.child();
         while (v != null) {
            resources.putResource(v.asString(), cls);
            v = v.next();
         }          
    }

    /**
     * Walks the top-level JSON members and maps the group names textures, atlases, skins, musics
     * and sounds to their asset types, skipping any other name. Entries go into the set that was
     * passed in, or into a new one when it is null, and that set is returned. For example, a
     * member named sounds that holds two paths adds both of them as Sound.
     */
    public synchronized Resources loadResources(Resources resources, JsonValue data) {
        Resources resultResources = resources;
        if (resultResources == null) {
            resultResources = new Resources();
        }
        JsonValue v = data.child();       

        while (v != null) {
            if (v.name().equals("textures")) {
                Gdx.app.log("GDXlog", "textures");
                putResources(resultResources, v, Texture.class);
            }
            if (v.name().equals("atlases")) {
                Gdx.app.log("GDXlog", "atlases");
                putResources(resultResources, v, TextureAtlas.class);
            }
            if (v.name().equals("skins")) {
                Gdx.app.log("GDXlog", "scins");
                putResources(resultResources, v, Skin.class);
            }
            if (v.name().equals("musics")) {
                Gdx.app.log("GDXlog", "music");
                putResources(resultResources, v, Music.class);
            }
            if (v.name().equals("sounds")) {
                Gdx.app.log("GDXlog", "sound");
                putResources(resultResources, v, Sound.class);
            }
            v = v.next();
        }
        return resultResources;
    }

    @Override
    public synchronized  <T> T get(String fileName, Class<T> type) {
        T o = null;
        try {
            o = super.get(fileName, type);
        } catch (GdxRuntimeException e) {
            Gdx.app.log("[ResM.get] " + fileName, e.toString());
        }
        return o;
    }

    /**
     * Sets linear filtering on every call, so a texture fetched here is smoothed when it is
     * scaled.
     */
    public Texture getTexture(String name) {
        Texture t=get(name, Texture.class);
        t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return t;
    }
}
