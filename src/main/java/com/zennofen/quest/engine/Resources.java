/*
 * Tracks a set of asset paths with their types and drives the shared AssetManager through them:
 * queueing, checking for completion and unloading. Each path appears at most once. The unload
 * methods that zero reference counts first make the manager free an asset even when other loads
 * raised its count. unloadResources keeps the assets that the current game scene still lists.
 */
package com.zennofen.quest.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.GameScreen;

import java.util.HashMap;
import java.util.Map;

public class Resources {
	/**
	 * Maps each asset path to its asset class; a HashMap gives no fixed iteration order.
	 */
	private Map<String, Class> resources = new HashMap<String, Class>();
	private AssetManager manager = ResourcesManager.getInstance();
	
	/**
	 * If the path is already present, it keeps its first class and the new one is ignored.
	 */
	public void putResource(String path, Class clazz) {
		if (!resources.containsKey(path)) {
			resources.put(path, clazz);
		}
	}
	
	public void removeResource(String path) {
		if (resources.containsKey(path)) {
			resources.remove(path);
		}
	}
	
	/**
	 * This frees only paths that contain "/backgrounds/" and are fully loaded; anything still
	 * queued stays.
	 */
	public void unloadBackground() {
		try {
			for (String key : resources.keySet()) {
				if (key.contains("/backgrounds/")) {
					if (manager.isLoaded(key)) {
						// Setting the count to zero first makes unload free the asset in one call,
						// however many times it was loaded.
						manager.setReferenceCount(key, 0);
						manager.unload(key);
						Gdx.app.log("UNLOAD", key);
					}
				}
			}
		} catch (Exception e) {
			// An exception ends the loop, so the paths that follow stay loaded; the exception is
			// only logged.
			Gdx.app.log(this.getClass().getName(), e.getMessage());
		}
	}
	
	public void unloadResources() {
		try {
			// On a game screen, the scene's own resources are spared; on any other screen,
			// everything in this set is released.
			if (Quest.getInstance().getScreen() instanceof GameScreen) {
				Resources currentSceneResources = ((GameScreen)Quest.getInstance().getScreen()).getGameLayer().getScene().getResources();
				for (String key : resources.keySet()) {
					// Assets the current game scene still uses are kept, and only the rest are
					// dropped. An asset still queued has no count yet: unload takes it off the queue.
					if (!currentSceneResources.contains(key)) {
						if (manager.isLoaded(key)) manager.setReferenceCount(key, 0);
						manager.unload(key);
					}
				}				
			} else {
				for (String key : resources.keySet()) {
					if (manager.isLoaded(key)) manager.setReferenceCount(key, 0);
					manager.unload(key);
					Gdx.app.log("GDXLOG_ UNLOAD", key);
				}								
			}
		} catch (Exception e) {
			Gdx.app.log(this.getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * Queues every path; if the manager rejects a path, it is logged and the remaining paths are
	 * still queued.
	 */
	public void load() {
		for (String key : resources.keySet()) {
			try {
				manager.load(key, resources.get(key));
			} catch (GdxRuntimeException e) {
				Gdx.app.error("[Resources.load]", e.toString());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true only when every path is loaded, so an empty set counts as fully loaded. For
	 * example, if one of three paths is still queued, the result is false.
	 */
	public boolean isFullyLoaded() {
		for (String key : resources.keySet()) {
			if (!manager.isLoaded(key)) {
				return false;
			}
		}
		return true;
	}
	
	public void unload() {
		try {
			// Unlike unloadResources, this does not zero the counts, so each call lowers an
			// asset's count by one and assets that others also loaded stay in memory.
			for (String key : resources.keySet()) {
				if (manager.isLoaded(key)) {
					manager.unload(key);
				}
			}			
		} catch (Exception e) {
			Gdx.app.log(this.getClass().getName(), e.getMessage());
		}
	}
	
	public boolean contains(String path) {
		return resources.containsKey(path);
	}
}
