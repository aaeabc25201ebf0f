/*
 * Runs the game's lifecycle as a libGDX Game held in a single static instance. On create it copies
 * any missing volume settings from config.json into preferences and loads the startup textures
 * synchronously. It then queues the resources listed in config and registers an UPDATE handler.
 * Each render fires UPDATE and then advances the asset manager, so the handler sees loading
 * progress frame by frame. Once every queued resource is in, the handler unregisters itself, sets
 * linear filtering on two fonts and loads the start mission.
 */
package com.zennofen.quest.engine;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.LoadingScreen;

public class Quest extends Game {
	
	/**
	 * The instance is created lazily by getInstance, and the activity passed on that first call is
	 * the one kept.
	 */
	private static Quest instance = null;
	private Preferences gamePreferences;
	
	public IActivity activity;
	public boolean adsFree = false;
	public boolean isOnline = true;
	
	/**
	 * A null activity leaves the field null until setActivity is called.
	 */
	private Quest(IActivity activity) {
		 if (activity != null) {
			 this.activity = activity;
		 }
	}
	
	public IActivity getActivity() {
		return activity;
	}

	public void setActivity(IActivity activity) {
		this.activity = activity;
	}
	
	public static Quest getInstance() {
		return getInstance(null);
	}
	
	/**
	 * Only the first call constructs the instance; later calls return the same object and ignore
	 * the activity they pass.
	 */
	public static Quest getInstance(IActivity activity) {
		if (instance == null) {
			instance = new Quest(activity);
		}
		return instance;
	}
	
	public Preferences getGamePreferences() {
		return gamePreferences;
	}

	@Override
	public void create() {
		Gdx.input.setCatchBackKey(true);
		
		// Load game preferences
		this.gamePreferences = Gdx.app.getPreferences(Configuration.GAME_PREFERENCES);
		
		// Set default values
		JsonReader jsonReader = new JsonReader();
		final JsonValue config = jsonReader.parse(Gdx.files.internal("config.json"));
		
		// A stored value always wins; config.json supplies a volume only when the key is absent,
		// as on a first launch.
		if (!gamePreferences.contains("musicVolume")) {
			gamePreferences.putFloat("musicVolume", config.getFloat("musicVolume"));
		}
		
		if (!gamePreferences.contains("soundVolume")) {
			gamePreferences.putFloat("soundVolume", config.getFloat("soundVolume"));
		}
		
		// Flushing writes the filled-in defaults to storage so they persist between runs.
		getInstance().getGamePreferences().flush();
		
		ResourcesManager.getInstance().loadMainMenuResources();

		ResourcesManager.getInstance().load("gfx/loading_gear.png", Texture.class);
		ResourcesManager.getInstance().load("gfx/loading.png", Texture.class);
		// This call blocks until the main menu assets and both loading images are in, so
		// LoadingScreen can draw them at once.
		ResourcesManager.getInstance().finishLoading();	
		
		Gdx.app.log("XXX", "XXXXXXX");
		
		// These resources are only queued here; they load in steps as render calls update on each
		// frame.
		final Resources resources = ResourcesManager.getInstance().loadResources(null, config.get("resources"));
		resources.load();

		EventsManager.getInstance().registerEvent(EventsManager.EventType.UPDATE, new EventsManager.IEvent() {
			@Override
			public void fire(Object... objects) {
				// The handler checks this on every frame, and unregistering itself inside the
				// handler keeps the start mission from being loaded more than once.
				if (resources.isFullyLoaded()) {
					EventsManager.getInstance().unregisterEvent(this);
					
					// For changing dynamically font size
					ResourcesManager.getInstance().getUISkin().getFont("default").getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
					ResourcesManager.getInstance().getUISkin().getFont("diary").getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
					
					
					GameManager.getInstance().loadLevel(Gdx.files.internal(Configuration.START_MISSION), false);
				}
			}
		});
		
		// The flag defaults to false when it has never been stored.
		adsFree = getInstance().getGamePreferences().getBoolean("adsFree", false);
		
		this.setScreen(new LoadingScreen());
	}
	
	@Override
	public void setScreen(Screen screen) {
		super.setScreen(screen);
		// A garbage collection is requested after every screen switch.
		System.gc();
	}
	
	@Override
	public void render() {
		// Events fire before the asset manager advances, so an UPDATE handler sees the loading
		// state left by the previous frame's update.
		EventsManager.getInstance().notify(EventsManager.EventType.UPDATE);
		ResourcesManager.getInstance().update();

		// While adsFree is true, the platform is told to hide ads on every frame.
		if (getInstance().adsFree) {
			activity.showAds(false);
		}
		
		super.render();
	}
	
	public void openURL(String url) {
		Gdx.net.openURI(url);
	}	
}
