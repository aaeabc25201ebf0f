/*
 * Runs the in-game screen as a stack of layers: scene, visor, map, tasks, dialog, detail window,
 * HUD, pop-ups, loading and help. Every layer is acted and drawn in a fixed order each frame, so
 * later layers appear on top. Input goes to one of several prebuilt InputMultiplexers.
 * revertInputProcessor picks the multiplexer from which layers are visible, so the show and hide
 * methods change visibility before they call it. Events registered with EventsManager in the
 * constructor drive pop-ups, dialogs, the visor and the HUD, and the back button closes the
 * topmost open window or opens the game menu.
 */
package com.zennofen.quest.engine.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.EventsManager.EventType;
import com.zennofen.quest.engine.managers.EventsManager.IEvent;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.PopUpObject;
import com.zennofen.quest.engine.screen.entities.Scene;
import com.zennofen.quest.engine.screen.entities.hud.Inventory;
import com.zennofen.quest.engine.screen.entities.hud.SimpleButton;
import com.zennofen.quest.engine.screen.entities.popup.GameMenu;
import com.zennofen.quest.engine.screen.layers.DialogLayer;
import com.zennofen.quest.engine.screen.layers.GameLayer;
import com.zennofen.quest.engine.screen.layers.HUDLayer;
import com.zennofen.quest.engine.screen.layers.HelpLayer;
import com.zennofen.quest.engine.screen.layers.LoadingLayer;
import com.zennofen.quest.engine.screen.layers.MapLayer;
import com.zennofen.quest.engine.screen.layers.PopUpLayer;
import com.zennofen.quest.engine.screen.layers.TaskLayer;
import com.zennofen.quest.engine.screen.layers.VisorLayer;
import com.zennofen.quest.engine.screen.layers.WindowDetailLayer;

public class GameScreen extends BaseScreen {
	
	/**
	 * The text is the frame rate at the time the screen is built, and the constructor disables
	 * touch on the label so that it never takes taps.
	 */
	Label labelFPS = new Label("" + Gdx.app.getGraphics().getFramesPerSecond(), ResourcesManager.getInstance().getUISkin());
	
	
	private LoadingLayer loadingLayer;
	private HUDLayer hudLayer;
        private GameLayer gameLayer;
        private VisorLayer visorLayer;
        private PopUpLayer popUpLayer;
        private DialogLayer dialogLayer;
        private MapLayer mapLayer;
        private TaskLayer taskLayer;
        private WindowDetailLayer detailLayer;
	private HelpLayer helpLayer;
        /**
         * There is one multiplexer per input state. Each starts with the screen itself, then the
         * HUD, then the open window's layer. The pop-up and help states leave the HUD out, so the
         * HUD takes no input while either of them is up.
         */
        private InputMultiplexer multiplexerGameWindow,
                multiplexerTaskWindow,multiplexerMapWindow, multiplexerDialogWindow,
                multiplexerDetailWindow, multiplexerPopUpWindow, multiplexerHelp;

    /**
     * Builds every layer and gives each one except the loading layer this screen as its parent;
     * the loading layer starts hidden.
     */
    public GameScreen(Scene scene) {
        labelFPS.setTouchable(Touchable.disabled);
        loadingLayer = new LoadingLayer();
		loadingLayer.getRoot().setVisible(false);
        hudLayer = new HUDLayer();
        hudLayer.setParent(this);
        gameLayer = new GameLayer();
        gameLayer.setParent(this);
        // Any click that reaches the scene layer closes the inventory.
        gameLayer.addListener(new ClickListener(){
        	@Override
        	public void clicked(InputEvent event, float x, float y) {
        		EventsManager.getInstance().notify(EventsManager.EventType.HUD_HIDE_INVENTORY);
        	}
        });
        visorLayer = new VisorLayer();
        visorLayer.setParent(this);
        popUpLayer = new PopUpLayer();
        popUpLayer.setParent(this);
        dialogLayer = new DialogLayer();
        dialogLayer.setParent(this);
        mapLayer = new MapLayer();
        mapLayer.setParent(this);
        taskLayer = new TaskLayer();
        taskLayer.setParent(this);
        detailLayer = new WindowDetailLayer();
        detailLayer.setParent(this);
	helpLayer = new HelpLayer();
        helpLayer.setParent(this);
        
        multiplexerGameWindow = new InputMultiplexer(this, hudLayer, gameLayer);
        multiplexerTaskWindow = new InputMultiplexer(this, hudLayer, taskLayer);
        multiplexerMapWindow = new InputMultiplexer(this, hudLayer, mapLayer);
        multiplexerDialogWindow = new InputMultiplexer(this, hudLayer, dialogLayer);
        multiplexerDetailWindow = new InputMultiplexer(this, hudLayer, detailLayer);
	multiplexerPopUpWindow = new InputMultiplexer(this, popUpLayer);
        multiplexerHelp = new InputMultiplexer(this, helpLayer);
       
        
        // Input starts on the game window state, with the screen, the HUD and the scene.
        setInputProcessor(multiplexerGameWindow);
        
        // The event's first argument must be the PopUpObject to show.
        EventsManager.getInstance().registerEvent(EventType.POPUP_SHOW, new IEvent(){
			@Override
			public void fire(Object... args) {
				showPopUp((PopUpObject)args[0]);
			}
        });
        
        EventsManager.getInstance().registerEvent(EventType.POPUP_HIDE, new IEvent(){
			@Override
			public void fire(Object... args) {
				hidePopUp();
			}
        });
        
        // As with POPUP_SHOW, the first argument must be a PopUpObject.
        EventsManager.getInstance().registerEvent(EventType.DIALOG_SHOW, new IEvent(){
			@Override
			public void fire(Object... args) {
				showDialog((PopUpObject)args[0]);
			}
        });
        
        // After the dialog is closed, the scene is asked to update the visibility of its objects.
        EventsManager.getInstance().registerEvent(EventType.DIALOG_HIDE, new IEvent(){
			@Override
			public void fire(Object... args) {
				hideDialog();
				EventsManager.getInstance().notify(EventType.SCENE_UPDATE_OBJECTS_VISIBILITY, false);
			}
        });
        
    	// Does nothing unless the isVisorAvailable preference is true. Otherwise it toggles the
    	// visor and sets the HUD visor button to state 1 when the isVisor preference is true, or 0
    	// when it is false.
    	EventsManager.getInstance().registerEvent(EventsManager.EventType.VISOR_CHANGE_STATE, new IEvent(){
    		@Override
    		public void fire(Object... args) {
    	    	if(GameManager.getInstance().getPreferences().getBoolean("isVisorAvailable", false)){
    	    		visorLayer.changeVisorState();
    	    		getHudLayer().updateSimpleButton(SimpleButton.Type.VISOR, 
    	    				GameManager.getInstance().getPreferences().getBoolean("isVisor", false) ? 1 : 0,
    	    				GameManager.getInstance().getPreferences().getBoolean("isVisorAvailable", false));
    	    	}
    		}
    	});

		// Visibility and touchability change together, so a hidden HUD takes no touches.
		EventsManager.getInstance().registerEvent(EventsManager.EventType.HUD_SHOW, new IEvent() {
			@Override
			public void fire(Object... args) {
				hudLayer.getRoot().setVisible(true);
				hudLayer.getRoot().setTouchable(Touchable.enabled);
			}
		});
    	
		EventsManager.getInstance().registerEvent(EventsManager.EventType.HUD_HIDE, new IEvent() {
			@Override
			public void fire(Object... args) {
				hudLayer.getRoot().setVisible(false);
				hudLayer.getRoot().setTouchable(Touchable.disabled);
			}
		});

        // The scene is set last, after all layers and listeners exist.
        gameLayer.setScene(scene);
    }
    
    public HUDLayer getHudLayer() {
    	return hudLayer;
	}
    
    public GameLayer getGameLayer() {
    	return gameLayer;
    }
    
    public PopUpLayer getPopUpLayer() {
        return popUpLayer;
    }
    
    public DialogLayer getDialogLayer() {
        return dialogLayer;
    }
    
    /**
     * Picks the multiplexer of the topmost visible window, checking help, pop-up, detail, dialog,
     * tasks and map in that order, and falls back to the game window. For example, with both the
     * map and a pop-up visible, the pop-up multiplexer wins.
     */
    public void revertInputProcessor() {
        if (helpLayer.getRoot().isVisible()) 			setInputProcessor(multiplexerHelp);
        else if (popUpLayer.getRoot().isVisible())      setInputProcessor(multiplexerPopUpWindow);
        else if (detailLayer.getRoot().isVisible())     setInputProcessor(multiplexerDetailWindow);
        else if (dialogLayer.getRoot().isVisible())     setInputProcessor(multiplexerDialogWindow);
        else if (taskLayer.getRoot().isVisible())       setInputProcessor(multiplexerTaskWindow);
        else if (mapLayer.getRoot().isVisible())        setInputProcessor(multiplexerMapWindow);
        else                                            setInputProcessor(multiplexerGameWindow);
    }

    private void setInputProcessor(InputProcessor input) {
        Gdx.input.setInputProcessor(input);
    }
    
    public void showPopUp(PopUpObject popUpObject) {
        // Ignored while the pop-up layer still runs actions, such as a fade in or a fade out, so
        // one pop-up cannot replace another halfway through its animation.
        if (popUpLayer.getRoot().getActions().size == 0) {
            // keep the help layer's input processor while help is visible
            if (helpLayer.getRoot().isVisible()) 			revertInputProcessor();
            else 											setInputProcessor(multiplexerPopUpWindow);
            
            // Removes any earlier pop-up, then fades the new one in from alpha 0 to 1 over 0.2
            // seconds.
            popUpLayer.clear();
            popUpLayer.getRoot().setVisible(true);
            popUpLayer.getRoot().setColor(new Color(1, 1, 1, 0));
            popUpLayer.addActor(popUpObject);
            popUpLayer.getRoot().addAction(Actions.alpha(1, 0.2f));
        }
    }
    
    public void hidePopUp() {
        // Fades out over 0.2 seconds and hides the layer before input is restored. Because the
        // layer is invisible by that point, revertInputProcessor no longer chooses the pop-up
        // multiplexer.
        if (popUpLayer.getRoot().getActions().size == 0) {
            popUpLayer.getRoot().addAction(Actions.sequence(Actions.alpha(0, 0.2f), Actions.hide(), Actions.run(new Runnable() {
                @Override
                public void run() {
                    revertInputProcessor();
                }
            })));
        }
    }
    
    /**
     * Input is restored last, so the choice is made from the layers' visibility after the dialog
     * is shown.
     */
    public void showDialog(PopUpObject popUpObject) {
        hudLayer.hideHUD(false);
        dialogLayer.showDialog(popUpObject);
        AudioManager.getInstance().playSound("sfx/jingle.mp3");
        revertInputProcessor();
    }
    
    /**
     * The HUD comes back first, and revertInputProcessor then chooses from whichever windows are
     * still visible.
     */
    public void hideDialog() {
        dialogLayer.hideDialog();
        hudLayer.showHUD();
        revertInputProcessor();
    }
    
    public void showHelp(String id, float pointX, float pointY, float labelX, float labelY) {
    	helpLayer.show(id, pointX, pointY, labelX, labelY);
    	AudioManager.getInstance().playSound("sfx/jingle.mp3");
    	revertInputProcessor();
    }
    
    public void hideHelp() {
    	helpLayer.hide();
        hudLayer.showHUD();
        revertInputProcessor();
    }
    
    /**
     * Switches straight to the detail multiplexer instead of going through revertInputProcessor.
     */
    public void showDetailWindowLayer(int sceneNumber) {
    	setInputProcessor(multiplexerDetailWindow);
        detailLayer.show(sceneNumber);
        hudLayer.hideHUD(true, false);
    }
    
    public void hideWindowDetailLayer() {
    	// Touch focus is cancelled before the window is hidden, so actors that hold focus get a
    	// cancel instead of further touch events.
    	detailLayer.cancelTouchFocus();
    	detailLayer.hide();
    	hudLayer.showHUD();
    	EventsManager.getInstance().notify(EventsManager.EventType.SCENE_UPDATE_OBJECTS_VISIBILITY, false);
    	revertInputProcessor();
    }
            
    public void showTaskLayer() {
        setInputProcessor(multiplexerTaskWindow);
        getHudLayer().hideHUD(false);
        taskLayer.show();
    }
    
    public void hideTaskLayer() {
        getHudLayer().showHUD();
        taskLayer.hide();
        revertInputProcessor();
    }
        
    public void showMapLayer() {
        setInputProcessor(multiplexerMapWindow);
        hudLayer.hideHUD(false);
        mapLayer.getRoot().setVisible(true);
    }
    
    /**
     * Once the map is hidden, revertInputProcessor falls through to the next visible window, or to
     * the game window.
     */
    public void hideMapLayer() {
        hudLayer.showHUD();
        mapLayer.getRoot().setVisible(false);
        revertInputProcessor();
    }
    
    /**
     * Returns false if the detail layer has not been created.
     */
    public boolean isWindowDetailShowed() {
        return detailLayer != null ? detailLayer.getRoot().isVisible() : false;
    }
    
    public MapLayer getMapLayer() {
        return mapLayer;
    }
        
    public TaskLayer getTaskLayer() {
        return taskLayer;
    }
    
    public WindowDetailLayer getDetailLayer() {
    	return detailLayer;
    }

	public LoadingLayer getLoadingLayer() {
		return loadingLayer;
	}
	
    public VisorLayer getVisorLayer() {
        return visorLayer;
    }
        
    /**
     * Closes one window, checking pop-up, detail, dialog, map and tasks in that order, and returns
     * true if it closed one. The help layer is not checked, so with only help open the method
     * returns false.
     */
    public boolean onBackButtonClicked() {
        boolean isClicked = false;
        if (popUpLayer.getRoot().isVisible()) {
            Gdx.app.log("onBackButtonClicked", "popUpLayer");
            EventsManager.getInstance().notify(EventType.POPUP_HIDE);
            isClicked = true;
        } else if (detailLayer.getRoot().isVisible()) {
    		Gdx.app.log("onBackButtonClicked", "detailLayer");
    		hideWindowDetailLayer();
    		isClicked = true;
    	} else if (dialogLayer.getRoot().isVisible()) {
            Gdx.app.log("onBackButtonClicked", "dialogLayer");
            EventsManager.getInstance().notify(EventType.DIALOG_HIDE);
            isClicked = true;
        } else if (mapLayer.getRoot().isVisible()) {
            Gdx.app.log("onBackButtonClicked", "mapLayer");
            hideMapLayer();
            isClicked = true;
        } else if (taskLayer.getRoot().isVisible()) {
            Gdx.app.log("onBackButtonClicked", "taskLayer");
            hideTaskLayer();
            isClicked = true;
        }
        Gdx.app.log("onBackButtonClicked", String.valueOf(isClicked));
        return isClicked;
    }
    
    @Override
    public void onBackPressed() {
    	// When there was nothing to close, the game menu is shown as a pop-up.
    	if (!onBackButtonClicked()) { 		 
    		EventsManager.getInstance().notify(EventsManager.EventType.POPUP_SHOW, new GameMenu(null));
    	}
    }
    
   @Override
   public void resize(int width, int height) {
       gameLayer.getViewport().update(width, height, true);
       visorLayer.getViewport().update(width, height, true);
       hudLayer.getViewport().update(width, height, true);
       popUpLayer.getViewport().update(width, height, true);
       dialogLayer.getViewport().update(width, height, true);
       mapLayer.getViewport().update(width, height, true);
       loadingLayer.getViewport().update(width, height, true);
       taskLayer.getViewport().update(width, height, true);
       detailLayer.getViewport().update(width, height, true);
       helpLayer.getViewport().update(width, height, true);
   }
   
   @Override
   public void render(float delta) {
   	// Ads and the hide-ads button are shown only when HUDLayer.buttonAdsHideVisible is true, the
   	// bag is closed, the scene allows ads, adsFree is false, the device is online and no dialog is
   	// open; otherwise both are hidden. Any exception from these checks is caught, so super.render
   	// still runs.
   	try {
   		if (gameLayer != null) {
   			if (HUDLayer.buttonAdsHideVisible && !Inventory.isBagVisible && gameLayer.getScene().getAdsVisible() && !Quest.getInstance().adsFree && Quest.getInstance().isOnline && !dialogLayer.getRoot().isVisible()) {
   				Quest.getInstance().getActivity().showAds(true);
   				HUDLayer.buttonAdsHide.setVisible(true);
   			} else {
   				Quest.getInstance().getActivity().showAds(false);
   				HUDLayer.buttonAdsHide.setVisible(false);
   			}
   		}
   	} catch (Exception e) {
   	}

   	super.render(delta);
   }
   
   /**
    * Layers are drawn back to front, so the help layer ends up over everything, the loading layer
    * included.
    */
   @Override
	  public void draw() {    
		  // While the detail window is open, the scene stops updating but is still drawn beneath
		  // it.
		  if (!detailLayer.getRoot().isVisible()) {
			  	gameLayer.act(Gdx.graphics.getDeltaTime());
			  }		  
		  
		  gameLayer.draw();
		  
		  		  
          visorLayer.act(Gdx.graphics.getDeltaTime());
          visorLayer.draw();
          
		  mapLayer.act(Gdx.graphics.getDeltaTime());
          mapLayer.draw();
		  
          taskLayer.act(Gdx.graphics.getDeltaTime());
          taskLayer.draw();
		  
          dialogLayer.act(Gdx.graphics.getDeltaTime());
          dialogLayer.draw();
          
          detailLayer.act(Gdx.graphics.getDeltaTime());
          detailLayer.draw();
          
          hudLayer.act(Gdx.graphics.getDeltaTime());
  	      hudLayer.draw();
  	    
  	      popUpLayer.act(Gdx.graphics.getDeltaTime());
  	      popUpLayer.draw();
  	      
  	      loadingLayer.act(Gdx.graphics.getDeltaTime());
  	      loadingLayer.draw();
  	      
  	      helpLayer.act(Gdx.graphics.getDeltaTime());
  	      helpLayer.draw();
  	    }
      }
