package com.zennofen.quest.engine.screen.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.logic.BlockNode;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.LogManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.entities.hud.Inventory;

import java.util.HashMap;

/**
 * Игровой объект, способный находиться в инвентаре или в сумке
 */

public class GameObject extends Image {

	private int ALWAYS_ON_TOP = 10;
	private HashMap<String, Node> events = new HashMap<String, Node>();
	
	/* имена файлов и информация для прорисовки */
	private String texture;
	
	private String archiveDescription;

	/* позиция в инвентаре */
	private Integer currentPositionIndex;

	/* форма дополнительного обзора */
	private PopUpObject detailed;
	
	private Float dragX;	// необходимо удалить
	private Float dragY;
	
	private float XInSceneCoordinates;
	private float YInSceneCoordinates;
	
	public GameObject() {

		// Listener code reaches this GameObject through this alias, because inside the anonymous
		// listeners "this" is the listener.
		final GameObject object = this;
		
		addListener(new DragListener() {

			private float startX;
			private float startY;
			
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// В этой точке заносятся данные о клике для того, чтобы проверить:
				// - если это был клик в сумку, то положить обратно 
				GameManager.getInstance().setCurDragItem(self());
				// The touch point in the item's own coordinates. drag() moves the item by the
				// offset from this point, so the spot under the finger stays under it.
				startX = x;
				startY = y;
				// The index is larger than the usual number of siblings, so the item is moved to
				// the end of its parent's children and drawn over them while dragged.
				self().setZIndex(ALWAYS_ON_TOP);
				XInSceneCoordinates = getXInSceneCoordinates();
				YInSceneCoordinates = getYInSceneCoordinates();
				
			    return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				// Вынимаем объект из прокрутки инвентаря, сохраняя его положение на экране

				Gdx.app.log("DRAG", "START");
				// Inventory items sit inside a group held by a ScrollPane. On drag start the item
				// is moved to the pane's parent and shifted by the pane position minus the scroll
				// offset, so it stays where it is on screen. Example: pane x 50, scrollX 200, item
				// x 300 gives x 150.
				Actor parentActor = object.getParent().getParent();
				if ((parentActor instanceof ScrollPane)) {
					((ScrollPane) parentActor).getParent().addActor(object);
					object.moveBy(
						((ScrollPane) parentActor).getX() - ((ScrollPane) parentActor).getScrollX(),
						((ScrollPane) parentActor).getY() - ((ScrollPane) parentActor).getScrollY()
					);
				}

				super.dragStart(event, x, y, pointer);
			}
			
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// Shifts the item by how far the pointer moved from the initial touch point.
				object.moveBy(x - startX, y - startY);
				XInSceneCoordinates = getXInSceneCoordinates();
				YInSceneCoordinates = getYInSceneCoordinates();
			}

			@Override
			public void dragStop (InputEvent event, float x, float y, int pointer) {
				// При укладывании на сцену проверяется, попал ли предмет в объект сцены
				Actor parent = object.getParent();
				// если бросили в сумку
				if (parent instanceof Inventory.Bag) {
					// Сохраняем последнюю позицию
					dragX = getX();
					dragY = getY();
					// Snaps the item back to its slot before it is re-added to the bag items.
					setPositionIndex(currentPositionIndex);
					// Заносим актрис в инвентарь
					((Inventory.Bag)parent).getItems().addActor(object);
					object.moveBy(x, y);
	
					// ПРОВЕРИТЬ ЕЩЕ РАЗ НЕОБХОДИМОСТЬ ЭТИХ ТРЕГОНОВ!!!
					try {
						// добавляем свои координаты в полученный координаты
						Actor hitActor = null;
						// With the detail window open, the drop point is tested against the detail
						// scene. The scene offset and the padded corner of the window background
						// are subtracted first. Otherwise the game scene is tested with the stored
						// point as it is.
						if(((GameScreen) Quest.getInstance().getScreen()).isWindowDetailShowed()) {
							float detailsLeftX = ((GameScreen) Quest.getInstance().getScreen()).getDetailLayer().imgBg.getX() + ((GameScreen) Quest.getInstance().getScreen()).getDetailLayer().padding_left;
							float detailsTopY = ((GameScreen) Quest.getInstance().getScreen()).getDetailLayer().imgBg.getY() + ((GameScreen) Quest.getInstance().getScreen()).getDetailLayer().padding_top;
							Gdx.app.log("X/Y", detailsLeftX + "/" + detailsTopY);
							hitActor = ((GameScreen) Quest.getInstance().getScreen()).getDetailLayer().getCurrentScene().hit(XInSceneCoordinates - ((GameScreen) Quest.getInstance().getScreen()).getDetailLayer().getCurrentScene().getX() - detailsLeftX, YInSceneCoordinates - ((GameScreen) Quest.getInstance().getScreen()).getDetailLayer().getCurrentScene().getY() - detailsTopY, true);
						} else {
							hitActor = ((GameScreen) Quest.getInstance().getScreen()).getGameLayer().getScene().hit(XInSceneCoordinates, YInSceneCoordinates, true);
						}
						// попадаем в сцену
						if(hitActor != null) {
							// обрабатываем все только для сцены!
							if(hitActor instanceof SceneObject) {
								// каждый объект сцены сумеет это готорить сам
								SceneObject sceneObject = (SceneObject)hitActor;
								// Only SceneObject hits react, through their "use" event. A miss
								// or any other actor does nothing.
								sceneObject.touchUpEvent();
							}
						}
						
					} catch (Exception e) {
						// A failure in the hit test is only logged, so the slot update below still
						// runs.
						LogManager.getInstance().err(GameObject.class, "dragStop()_1", e);
					}
				}								
				
				// Выдаем сообщения классу сцены, что пора поменять индекс
				float dropX = dragX;
				// These are the coordinates saved by the last drop into the bag.
				float dropY = dragY;

				// делаем коррес дропстоп при бросках на сцену
				if (dragY > 100) {

				}

				// A drop x outside 0..600 falls back to the initial touch point.
				if (dropX > 600 || dropX < 0) {
					dropX = startX;
					dropY = startY;
				}

				try {
					if (object.getParent() != null) {
						ScrollPane scrollPane = (ScrollPane)object.getParent().getParent();
						// TODO Переделать здесь на разные числа при помощи функции поиска сцены
						// Target slot = round((pane x + drop x + scrollX) / 100) - 1. Example: 50
						// + 240 + 100 = 390, which rounds to 4, giving slot 3.
						int curElementIndex = Math.round((scrollPane.getX() + dropX + scrollPane.getScrollX())/Configuration.INVENTORY_CELL_SIDE_SIZE) - 1;
						// Sends the old and new slot indexes. The drag item is cleared only when
						// this notification is reached.
						EventsManager.getInstance().notify(EventsManager.EventType.HUD_DRAG_IN_INVENTORY, self(), currentPositionIndex, curElementIndex);
						GameManager.getInstance().setCurDragItem(null);
					}	
				} catch (Exception e) {
					LogManager.getInstance().err(GameObject.class, "dragStop()_2", e);
				}
			}

			// это надо унифицировать
			// и подумать как узнать положение объекта в другой сцене для однозначного определения места сброса
			public float getXInSceneCoordinates() {
				// Scene point for the drop test: item position plus touch offset plus the parent's
				// x.
				return (self().getX() + startX + self().getParent().getX());
			}

			public float getYInSceneCoordinates() {
				// The same in y: the parent's offset is added.
				return (self().getY() + startY + self().getParent().getY());
			}
		});
		
		addListener(new ClickListener() {

			// Starts at construction time, so a first click within 500 ms of creation counts as a
			// double click.
			private long lastClickedTime = System.currentTimeMillis();
			@Override
	        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	            // Every press selects the item, before any click logic runs.
	            EventsManager.getInstance().notify(EventsManager.EventType.HUD_SELECT_INVENTORY_ITEM, self());
	        	return super.touchDown(event, x, y, pointer, button);
			}

            @Override
			public void clicked(InputEvent event, float x, float y) {

				// Two clicks less than 500 ms apart run onDoubleClick if defined. Otherwise they
				// show the detailed popup, when one is set.
				if (System.currentTimeMillis() - lastClickedTime < 500.0f) {
					// если есть двойное нажатие
					if(events.containsKey("onDoubleClick")) {
						events.get("onDoubleClick").execute(null);
					} else {
						// событие по умолчанию
						if(getDetailed() != null) {
							EventsManager.getInstance().notify(EventsManager.EventType.POPUP_SHOW, getDetailed());								
						}
					}
				} else {
					// используем предмет
					if (GameManager.getInstance().getPreferences().getInteger(getName() + ".status") == 1) {
						EventsManager.getInstance().notify(EventsManager.EventType.HUD_SELECT_INVENTORY_ITEM, self());
					}
				}
				lastClickedTime = System.currentTimeMillis();
			}

		});

	}
	
	public GameObject self() {
		return this;
	}
	
	public void setArchiveDescription(String archiveDescription) {
		this.archiveDescription = archiveDescription;
	}
	
	public String getArchiveDescription() {
		return archiveDescription;
	}
	
	public void setTexture(String texture) {
		this.texture = texture;
	}
	
	public String getTexture() {
		return texture;
	}
	
	public void update() {
		// If the texture is not loaded yet, the current drawable is kept.
		if(ResourcesManager.getInstance().isLoaded(texture)) {
			Texture tx = ResourcesManager.getInstance().get(texture, Texture.class);
			tx.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			setDrawable(new TextureRegionDrawable(new TextureRegion(tx)));
		}
		
	}

	public Float getDragX() {
		return dragX;
	}

	public Float getDragY() {
		return dragY;
	}

	public void setPositionIndex(Integer positionIndex) {
		this.currentPositionIndex = positionIndex;
		// Slots are 100 units wide along x, so index 2 is placed at x = 200.
		setPosition(positionIndex * Configuration.INVENTORY_CELL_SIDE_SIZE, 0);
	}
	
	public Integer getPositionIndex() {
		return currentPositionIndex;
	}

	public PopUpObject getDetailed() {
		return detailed;
	}

	public void setDetailed(PopUpObject detailed) {
		this.detailed = detailed;
	}
	
	public void setEvents(JsonValue targetEvents) {
		if(targetEvents != null) {
			// Each child of the events object becomes a BlockNode keyed by its name. A repeated
			// name replaces the earlier one, and null input adds nothing.
			for(JsonValue eventName = targetEvents.child(); eventName != null; eventName = eventName.next()) {
				BlockNode targetNode = new BlockNode(eventName);
				events.put(eventName.name(), targetNode);
			}
		}
		
	}

}
