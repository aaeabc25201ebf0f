/*
 * Scene is a full-screen group that draws a day or night background behind its scene objects,
 * keeps the resource list the scene needs, and links to neighbouring scenes through Navigate
 * entries. initBackgrounds must run before getResources, setBackground or update, since they all
 * index arBackgrounds. setBackground picks curTime, and update then loads the matching texture and
 * refreshes every SceneObject child. getResources swaps the requested background when the daily
 * time differs from curTime.
 */
package com.zennofen.quest.engine.screen.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.logic.BlockNode;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;

/**
 * Сцена игры
 * 
 * содержит свои игровые объекты
 */

public class Scene extends Group {
	
	private Integer id;
		
	// фон сцены
	private Sprite background;
	Texture bgTexture;
	private TextureRegion region;
	private String[] arBackgrounds;
	// стеки ресурсов, необходимые для этой сцены
	private Resources resources;

	// ссылки на смежные сцены
	private Navigate navigateLeft;
	private Navigate navigateRight;
	private Navigate navigateBack;

	private Integer sceneIdLeft;
	private Integer sceneIdRight;
	private Integer sceneIdBack;

	private GameManager.TIME existsTime = null;
	private GameManager.TIME curTime = null;

	boolean frameSkipped = true;

    // Определяет, видим ли HUD
    private Boolean isHUDVisible = true;
	
	private Boolean isAdsVisible = true;
	
	public Scene(Integer id) {
		this.id = id;
		resources = new Resources();
	}
	
	public Boolean getAdsVisible() {
		return isAdsVisible;
	}

	public void setAdsVisible(Boolean adsVisible) {
		this.isAdsVisible = adsVisible;
	}

	public Integer getId() {
		return id;
	}
	
	public Resources getResources() {

        // existsTime is set only when one background is missing, so single-period scenes never
        // swap. Example: both backgrounds set, curTime DAY, daily time NIGHT, so the day texture
        // is removed and the night one requested.
        if (existsTime == null && curTime != GameManager.getInstance().getDailyTime()) {
            if (GameManager.getInstance().getDailyTime() == GameManager.TIME.DAY) {
                resources.removeResource(arBackgrounds[1]);
                resources.putResource(arBackgrounds[0], Texture.class);
            } else {
                resources.removeResource(arBackgrounds[0]);
                resources.putResource(arBackgrounds[1], Texture.class);
            }
        }
		return resources;
	}
	
	public void setResources(Resources resources) {
		this.resources = resources;
	}
	
	/**
	 * navigationValue must not be null; a direction missing from the JSON leaves its Navigate
	 * null.
	 */
	public void setSceneNavigation(JsonValue navigationValue) {
		// позволяет установить ссылки на сцены по направлениям движения
        JsonValue jLeft = navigationValue.get("left");
        JsonValue jRight = navigationValue.get("right");
        JsonValue jBack = navigationValue.get("back");

        if (jLeft != null) {
        	navigateLeft = new Navigate(jLeft);
    	}
        if (jRight != null) {
        	navigateRight = new Navigate(jRight);
    	}
        if (jBack != null) {
        	navigateBack = new Navigate(jBack);
    	}
	}
	
	/**
	 * Resolves through the left Navigate entry, so the result is null when no left link exists or
	 * its visibility check fails.
	 */
	public Integer getSceneIdLeft() {
		return (navigateLeft == null)? null : navigateLeft.getId();
	}
	public void setSceneIdLeft(Integer sceneIdLeft) {
		this.sceneIdLeft = sceneIdLeft;
	}

	public Integer getSceneIdRight() {
		return (navigateRight == null)? null : navigateRight.getId();
	}
	public void setSceneIdRight(Integer sceneIdRight) {
		this.sceneIdRight = sceneIdRight;
	}

	public Integer getSceneIdBack() {
		return (navigateBack == null)? null : navigateBack.getId();
	}
	public void setSceneIdBack(Integer sceneIdBack) {
		this.sceneIdBack = sceneIdBack;
	}
	
	public GameManager.TIME getExistsTime() {
		return existsTime;
	}
	
	public void setExistsTime(GameManager.TIME value) {
		existsTime = value;
	}

	public void initBackgrounds(String backgroundDay, String backgroundNight) {
		// создаем набор фоновых рисунков, соответствующих рисункам 
		arBackgrounds = new String[]{backgroundDay, backgroundNight};
		
		// If both names are null, existsTime ends as DAY because the second check overwrites the
		// first, and the block below adds nothing.
		if(backgroundDay == null) {
			// существует только ночью
			existsTime = GameManager.TIME.NIGHT;
		}
		if(backgroundNight == null) {
			// существует только днем
			existsTime = GameManager.TIME.DAY;
		}
		// When both names are present, existsTime stays null here, so no background is added now;
		// getResources adds one on demand.
		if(backgroundDay != null || backgroundNight != null) {
			if(existsTime == GameManager.TIME.DAY) {
				getResources().putResource(backgroundDay, Texture.class);
			} else if(existsTime == GameManager.TIME.NIGHT) {
				getResources().putResource(backgroundNight, Texture.class);
			}
		}
	}
	
	public void setBackground(GameManager.TIME time) {
		// curTime changes only if the requested period has a background; otherwise it keeps its
		// previous value and the case is logged.
		if(time == GameManager.TIME.DAY && arBackgrounds[0] != null) {
            curTime = GameManager.TIME.DAY;
        } else if(time == GameManager.TIME.NIGHT && arBackgrounds[1] != null) {
            curTime = GameManager.TIME.NIGHT;
        } else {
        	Gdx.app.log("[Scene.setBackground]", "error: else, id: " + id);
        }			
	}
	
	public void update() {
		
		try {
			// Any curTime other than DAY, including null, selects the night name. Any exception
			// from the lookup only logs, leaving the previous sprite in place.
			bgTexture = ResourcesManager.getInstance().get(curTime == GameManager.TIME.DAY ? arBackgrounds[0] : arBackgrounds[1], Texture.class);
			if(bgTexture != null) {
				bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				background = new Sprite(bgTexture);
			}
		} catch (Exception e) {
			Gdx.app.log("Exeption", "bgTexture = null");
		}		
		
		for(Actor a: getChildren()) {
			if(a instanceof SceneObject) {
    			((SceneObject)a).update();
			}
		}
		
		GameManager.getInstance().updateCountNewTask();
		// Reset to the full screen at the origin and fully opaque, since draw takes the background
		// alpha from this group's colour.
		this.setPosition(0, 0);
		this.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
		this.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        Gdx.app.log("GDXLOG", "SceneUpdate");

    }

    public Boolean getHUDVisible() {
        return isHUDVisible;
    }

    public void setHUDVisible(Boolean HUDVisible) {
        isHUDVisible = HUDVisible;
    }

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(background != null) {
			// The background uses this group's own alpha rather than parentAlpha, so alpha actions
			// on the scene fade it too.
			background.draw(batch, super.getColor().a);
		}
		super.draw(batch, parentAlpha);
	}
	
	public class Navigate {
		// добавляем блоки событий
		BlockNode requirements;
		BlockNode onClick;
		
		Integer id;
		
		/**
		 * The entry is either a bare number, taken as the target id, or an object with an optional
		 * id and optional onVisibilityCheck and onClick blocks.
		 */
		public Navigate(JsonValue navigationBlock) {
			if(navigationBlock != null) {
				if(navigationBlock.isLong()) {
					this.id = navigationBlock.asInt();
				} else {
					if(navigationBlock.get("id") != null) {
						this.id = navigationBlock.get("id").asInt();
					}
					JsonValue jEvents = navigationBlock.get("events");
					if(jEvents != null) {
						if(jEvents.get("onVisibilityCheck") != null) {
							requirements = new BlockNode(jEvents.get("onVisibilityCheck"));
						}
						if(jEvents.get("onClick") != null) {
							onClick = new BlockNode(jEvents.get("onClick"));
						}
					}
				}
			}
		}
		
		public Integer getId() {
			// The requirement block runs on every call; when it returns false the link reads as
			// absent.
			return (requirements == null || requirements.execute(null))? id: null;
		}
		
	}

	
}
