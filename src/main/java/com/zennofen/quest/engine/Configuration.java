/*
 * Holds the engine's global settings: asset paths, screen size in world units, inventory cell
 * sizes, scene status codes and the preferences file name, plus one platform selector that can
 * change at run time. Every member is static, so other classes read these values directly without
 * creating an instance.
 */
package com.zennofen.quest.engine;

public class Configuration {
	public static final boolean DEBUG = false;
	
	public enum PlatformType {
		ANDROID, IOS, DESKTOP
	};
	
	/**
	 * This is the only setting that is not final; it starts as ANDROID and can be reassigned while
	 * the game runs.
	 */
	public static PlatformType currentPlatform = PlatformType.ANDROID;
	
	/// ADS
	public static final int ADS_HIDE_TIME = 10;
	
	/// SCENE
	public static final float SCREEN_WIDTH = 1024;
	public static final float SCREEN_HEIGHT = 614;
	
	// Scene statuses
	public static final int STATUS_SCENE = 0;
	public static final int STATUS_INVENTORY = 1;
	public static final int STATUS_TRASH = 2;
	
	/// INVENTORY
	public static final float INVENTORY_ITEM_SIDE_SIZE = 100f;
	public static final float INVENTORY_CELL_SIDE_SIZE = 100f;
	public static final float INVENTORY_CELL_PADDING = 0f;	
	
	/**
	 * Quest loads this level once every startup resource has finished loading.
	 */
	public static final String START_MISSION = "levels/mission.json";
	
	/// LEVEL
	public static final int MAXIMUM_SCENES_PER_LEVEL = 100;

	/// UI
	public static final String UI_ATLAS = "gfx/ui/ui.pack";
	public static final String UI_SKIN = "skin/ui.json";
	
	/**
	 * Quest.create passes this name to Gdx.app.getPreferences, so changing it makes the game start
	 * from an empty set of stored settings.
	 */
	public static final String GAME_PREFERENCES = "DarkStoriesCrimsonShroud";
	
	// Languages
	public static final String RU = "levels/language/ru.json";
	public static final String EN = "levels/language/en.json";
	public static final String FR = "levels/language/fr.json";
	public static final String ES = "levels/language/es.json";
	public static final String DE = "levels/language/de.json";
}
