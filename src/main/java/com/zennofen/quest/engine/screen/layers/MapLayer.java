/*
 * Shows a full-screen map with seven tappable areas. Each area is tied to a scene id and, for all
 * but one, to a stored preference that must hold a given value. A tap on an unlocked area hides
 * the map through the parent screen and sends GAME_MANAGER_SCENE_CHANGE with that id. A tap on a
 * locked area sends HUD_SHOW_MESSAGE with the translated ui_closed text. The layer starts hidden
 * by making its root invisible.
 */
package com.zennofen.quest.engine.screen.layers;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.scene.Region;

public class MapLayer extends Layer{
	Image imgBg;
	
	public MapLayer() {
		Group rootGroup=getRoot();
		getRoot().setVisible(false);
		imgBg=new Image(ResourcesManager.getInstance().getUISkin().getAtlas().findRegion("map/map"));
		imgBg.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
		rootGroup.addActor(imgBg);
		
		MapRegion mapRegion;
		
		mapRegion=new MapRegion(405, 185, 200, 150, 4);
		mapRegion.setRequirements("isS10DoorOpen", true);
		rootGroup.addActor(mapRegion);
		
		mapRegion= new MapRegion(30, 400, 150, 150, 14);
		mapRegion.setRequirements("isChurchGatesUnlocked", true);
		rootGroup.addActor(mapRegion);
		
		mapRegion=new MapRegion(220, 400, 150, 150, 19);
		mapRegion.setRequirements("isChurchWayVisible", true);
		rootGroup.addActor(mapRegion);
		
		// No requirements, so this area is always unlocked.
		mapRegion=new MapRegion(405, 385, 150, 150, 1);
		rootGroup.addActor(mapRegion);
		
		mapRegion=new MapRegion(585, 375, 150, 150, 8);
		// Integer requirement: unlocked only while letterp.status reads exactly 2; a missing key
		// reads as -1 and stays locked.
		mapRegion.setRequirements("letterp.status", 2);
		rootGroup.addActor(mapRegion);
		
		mapRegion= new MapRegion(850, 425, 150, 150, 15);
		mapRegion.setRequirements("s15isUnlocked", true);
		rootGroup.addActor(mapRegion);
		
		mapRegion=new MapRegion(430, 590, 300, 200, 9);
		mapRegion.setRequirements("isCityUnlocked", true);
		rootGroup.addActor(mapRegion);
		
		// Added last, so it draws over the map and the regions.
		Image imgRockRight=new Image(ResourcesManager.getInstance().getUISkin().getAtlas().findRegion("rock_right"));
		imgRockRight.setPosition(Configuration.SCREEN_WIDTH-imgRockRight.getWidth(),0);	
		rootGroup.addActor(imgRockRight);
	}
	
	
	 /**
	  * A Group holding one Region child; taps land on the child and bubble up to the listener
	  * added here.
	  */
	 class MapRegion extends Group{
		private String key;
		private Object value; 
		private Region region;
		private int sceneId;
		
	
		MapRegion(float x, float y, float width, float height,int sceneId){
			region=new Region(x, y, width, height,true);
			this.sceneId=sceneId;
			this.addActor(region);
			initClickListener();
		}
		
		private void initClickListener(){
			this.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x,float y) {
						if(isUnlocked()){
							MapLayer.this.getParent().hideMapLayer();
							EventsManager.getInstance().notify(
									EventsManager.EventType.GAME_MANAGER_SCENE_CHANGE, sceneId
							);	
						}else{
							// Passes the text and then false, the String and Boolean order that
							// HUDLayer's handler reads.
							EventsManager.getInstance().notify(
									EventsManager.EventType.HUD_SHOW_MESSAGE,
									LanguageManager.getInstance().getTranslationById("ui_closed")+"!",
									false
							);							
						}
					super.clicked(event, x, y);
				}
			});
		}
	
		/**
		 * No key means always unlocked. A Boolean value is compared with getBoolean(key, false),
		 * so requiring true fails while the key is unset. An Integer value is unboxed and compared
		 * with getInteger(key, -1). A value of any other type leaves the area locked.
		 */
		public boolean isUnlocked(){
			boolean isUnlocked=false;
			if(key!=null){
				if(value instanceof Boolean){
					if((Boolean)value==GameManager.getInstance().getPreferences().getBoolean(key,false)){
						isUnlocked=true;
					}else{
						isUnlocked=false;
					}
				}
				else if(value instanceof Integer){
					if((Integer)value==GameManager.getInstance().getPreferences().getInteger(key,-1)){
						isUnlocked=true;
					}else{
						isUnlocked=false;
					}
				}
			}else{
				isUnlocked=true;
			}
			
			return isUnlocked;
		}
	
		/**
		 * Returns this so it can be chained; a later call replaces the earlier key and value.
		 */
		public MapRegion setRequirements(String key, Object value){
			this.key=key;
			this.value=value;
			return this;
		}
	}

	
	
}
