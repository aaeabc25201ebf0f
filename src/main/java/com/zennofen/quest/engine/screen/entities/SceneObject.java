/*
 * SceneObject is an abstract group for interactive scene elements whose behaviour comes from named
 * event blocks parsed from JSON. setEvents builds the blocks, attaches a click handler for onClick
 * and runs use and onCreate at once. show decides visibility through onVisibilityCheck, fades in
 * or out, runs onShow, and for visor objects sets touchability from the isVisor preference.
 * touchUpEvent runs when an inventory item is dropped on the object, and draw ties a visor
 * object's alpha to the visor layer.
 */
package com.zennofen.quest.engine.screen.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.logic.BlockNode;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.screen.GameScreen;

import java.util.HashMap;

/**
 * Объект сцены
 * 
 * По сути любой, кроме дополнительных объектов, вроде паблисити или всплывающего экрана
 */

public abstract class SceneObject extends Group {
	
	private boolean isActive;	// определяет, виден ли объект и реагирует ли на нажатия

	private boolean isVisorObject;
	
	private HashMap<String, Node> events = new HashMap<String, Node>();
	
	private Image imgVisor;
	
	private RepeatAction visorAction;
	
	protected SceneObject() {}
	
	public void show(Boolean isPermanently) {	  
		isActive = true;
		
		// Without an onVisibilityCheck block the object is always shown.
		if(events.containsKey("onVisibilityCheck")) {
			Node event = events.get("onVisibilityCheck");
			isActive = event.execute(self());
		}

		// Clears pending actions so an earlier fade cannot override the one added below.
		getActions().clear();

		// A permanent show applies the new alpha instantly; otherwise the fade lasts 0.2 seconds.
		float  animationDuration = (isPermanently)? 0: 0.2f;
		if(isActive) {
			setVisible(true);
			addAction(Actions.alpha(1.0f, animationDuration));
		} else {
			// The object is hidden only after fading to zero alpha.
			addAction(Actions.sequence(Actions.alpha(0.0f, animationDuration), Actions.hide()));
		}
		
		if(isActive && events.containsKey("onShow")) {
			events.get("onShow").execute(self());
		}

		if(isActive && isVisorObject) {
			updVisorObject();
		}
	}
	
	private SceneObject self() {
		return this;
	}
	
	public void setEvents(JsonValue targetEvents) {
		if(targetEvents != null) {
			// Each child name becomes a key; a later setEvents call replaces entries with the same
			// name.
			for(JsonValue event = targetEvents.child(); event != null; event = event.next()) {
				JsonValue nodes = targetEvents.get(event.name());
				BlockNode targetNode = new BlockNode(nodes);
				events.put(event.name(), targetNode);
			}
		}
		// вешаем события
		if(events.containsKey("onClick")) {
			// Обрабатываем событие нажатия
			this.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// событие активно, когда объект виден
					if(isActive) {
						events.get("onClick").execute(self());						
					}
				}
			});
		}
		// use runs immediately only when the current screen is a GameScreen, since it may rely on
		// that screen.
		if(events.containsKey("use") && Quest.getInstance().getScreen() instanceof GameScreen) {
			events.get("use").execute(self());
		}
		if(events.containsKey("onCreate")) {
			events.get("onCreate").execute(self());
		}
	}
	
	public HashMap<String, Node> getEvents() {
		return events;
	}	

	private void updVisorObject() {
		// The preference is read on each show, so toggling the visor takes effect the next time
		// the object is shown.
		if(GameManager.getInstance().getPreferences().getBoolean("isVisor")) {
			// Визор включен, объект активен
			setTouchable(Touchable.enabled);
			Gdx.app.log("[SceneObject.updVisorObject]", "show");
		} else {
			// Визор выключен, объект выключен
			setTouchable(Touchable.disabled);
			Gdx.app.log("[SceneObject.updVisorObject]", "hide");
		}
		
	}

	public abstract void update();

	public void initVisorObject(boolean isVisorObject) {
		// Repeats forever: 0.2 seconds shrinking to 0.9 scale at 0.8 alpha, then 0.2 seconds
		// growing to 1.4 at full alpha, 0.4 seconds per cycle.
		visorAction = Actions.repeat(-1,
				Actions.sequence(
					Actions.parallel(Actions.alpha(0.8f, 0.2f), Actions.scaleTo(0.90f, 0.90f, 0.2f)),
					Actions.parallel(Actions.alpha(1.00f, 0.2f), Actions.scaleTo(1.40f, 1.40f, 0.2f))
				)
		);
		this.isVisorObject = isVisorObject;
		
	}
	
	/**
	 * Hides the inventory bag before running use; the current screen must be a GameScreen or the
	 * cast fails.
	 */
	public void touchUpEvent() {
		((GameScreen)Quest.getInstance().getScreen()).getHudLayer().getInventory().hideBag();
		if(events.containsKey("use")) {
			events.get("use").execute(self());
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Non-visor objects keep their own colour; visor objects follow the visor background alpha
		// when it is on and drop to 0.2 alpha when it is off.
		if(isVisorObject) {
			if(((GameScreen)Quest.getInstance().getScreen()).getVisorLayer().getVisorOn()) {
				// прозрачность объекта следует за фоном визора
				setColor(1.0f, 1.0f, 1.0f, ((GameScreen)Quest.getInstance().getScreen()).getVisorLayer().getImgBackground().getColor().a);
			} else {
				setColor(1.0f, 1.0f, 1.0f, 0.2f);
			}
		}
		super.draw(batch, parentAlpha);
	}	

}
