/*
 * Holds the current scene and registers handlers for scene changes, time-of-day changes, object
 * visibility and HUD refreshes. A scene change is refused when the target scene exists only at the
 * opposite time of day. Otherwise setScene() locks further changes, blocks input and loads the
 * target's resources over later UPDATE events. It then cross-fades from the old scene, unloads the
 * old scene's resources and saves the new scene id as "entryScene". A time change dims the current
 * scene, advances game time and reloads resources, then refreshes the background, objects, HUD and
 * music once loading ends. Visibility updates end by requesting a HUD update for the same scene.
 */
package com.zennofen.quest.engine.screen.layers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.entities.Scene;
import com.zennofen.quest.engine.screen.entities.SceneObject;
import com.zennofen.quest.engine.screen.entities.hud.Navigation;
import com.zennofen.quest.engine.screen.entities.hud.SimpleButton;

public class GameLayer extends Layer {

    private Scene scene; // current scene
    /**
     * True from the start of setScene() until the new scene is installed; scene change requests
     * are ignored meanwhile.
     */
    private boolean isLocked = false;

    public GameLayer() {
        EventsManager.getInstance().registerEvent(EventsManager.EventType.GAME_MANAGER_SCENE_CHANGE, new EventsManager.IEvent() {
            @Override
            public void fire(Object... args) {
                try {
                    // An Integer argument is an index into GameManager.getScenes(). Without one,
                    // the current scene is passed, and setScene() returns at once because it
                    // equals scene.
                    if (args.length > 0 && args[0] instanceof Integer) { // sceneID
                        if (scene.getId() != (int) args[0]) {
                            Scene targetScene = GameManager.getInstance().getScenes()[(int) args[0]];
                            boolean toChanged = true;
                            // With the daily time DAY and a target whose existsTime is NIGHT, the
                            // player stays put. A target with no existsTime is never refused here.
                            if ((GameManager.getInstance().getDailyTime() == GameManager.TIME.DAY && targetScene.getExistsTime() == GameManager.TIME.NIGHT) ||
                                    (GameManager.getInstance().getDailyTime() == GameManager.TIME.NIGHT && targetScene.getExistsTime() == GameManager.TIME.DAY)) {
                                toChanged = false;
                            }
                            if (toChanged) {
                                // Loaded only for a scene that is entered.
                                targetScene.getResources().load();
                                setScene(targetScene);
                            }
                        }
                    } else
                        setScene(scene);
                    // The inventory is hidden after every request that gets this far, even a
                    // refused or ignored one.
                    EventsManager.getInstance().notify(EventsManager.EventType.HUD_HIDE_INVENTORY);
                } catch (Exception e) {
                    Gdx.app.log("[GAME_MANAGER_SCENE_CHANGE]", e.toString());
                }
            }
        });

        EventsManager.getInstance().registerEvent(EventsManager.EventType.GAME_MANAGER_TIME_CHANGE, new EventsManager.IEvent() {
            @Override
            public void fire(Object... args) {
                boolean toChanged = true;

                try {
                    // Nothing happens when the scene's existsTime equals the current daily time.
                    // Otherwise the switch goes ahead, including for a scene with no existsTime.
                    if (GameManager.getInstance().getDailyTime() == scene.getExistsTime())
                        toChanged = false;

                    if (toChanged) {
                        scene.addAction(Actions.alpha(0.4f, 0.3f));
                        GameManager.getInstance().setTimeGame(GameManager.getInstance().getTimeGame() + 1);
                        scene.getResources().load();
                        // A new UPDATE handler is added for each time change and unregisters
                        // itself once the resources are fully loaded.
                        EventsManager.getInstance().registerEvent(EventsManager.EventType.UPDATE, new EventsManager.IEvent() {
                            @Override
                            public void fire(Object... args) {
                                // Steps only after the previous alpha action has finished. Each
                                // step lowers alpha by 0.1 over 0.1 s, for example from 0.4 to 0.3
                                // to 0.2, until loading ends.
                                if (scene.getActions().size == 0) {
                                    scene.addAction(Actions.alpha(scene.getColor().a - 0.1f, 0.1f));
                                    if (scene.getResources().isFullyLoaded()) {
                                        EventsManager.getInstance().unregisterEvent(this);
                                        scene.setBackground(GameManager.getInstance().getDailyTime());
                                        scene.update();
                                        // The TIME button gets 1 for day and 0 for night; the
                                        // third argument is true when the scene has no existsTime.
                                        getParent().getHudLayer().updateSimpleButton(SimpleButton.Type.TIME, (GameManager.getInstance().getDailyTime() == GameManager.TIME.DAY) ? 1 : 0, scene.getExistsTime() == null);
                                        EventsManager.getInstance().notify(EventsManager.EventType.SCENE_UPDATE_OBJECTS_VISIBILITY, true);
                                        scene.addAction(Actions.alpha(1, 0.3f));
                                        AudioManager.getInstance().updateBackgroundMusic();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Gdx.app.log("[GAME_MANAGER_TIME_CHANGE]", e.toString());
                }
            }
        });

        EventsManager.getInstance().registerEvent(EventsManager.EventType.SCENE_UPDATE_OBJECTS_VISIBILITY, new EventsManager.IEvent() {
            @Override
            public void fire(Object... args) {
                // The target is chosen in this order: a Scene passed as args[1], then the detail
                // layer's scene while the detail window is shown, then the current scene. args[0]
                // is the visibility flag.
                Scene targetScene = scene;
                if (args.length > 1 && args[1] instanceof Scene)
                    targetScene = (Scene) args[1];
                else if (((GameScreen) Quest.getInstance().getScreen()).isWindowDetailShowed())
                    targetScene = ((GameScreen) Quest.getInstance().getScreen()).getDetailLayer().getCurrentScene();
                Gdx.app.log("[SCENE_UPDATE_OBJECTS_VISIBILITY] scene", String.valueOf(targetScene.getId()));
                // Only direct children that are SceneObjects are updated.
                for (Actor actor : targetScene.getChildren())
                    if (actor instanceof SceneObject)
                        ((SceneObject) actor).show((boolean) args[0]);
                EventsManager.getInstance().notify(EventsManager.EventType.SCENE_UPDATE_HUD, targetScene);
            }
        });

        EventsManager.getInstance().registerEvent(EventsManager.EventType.SCENE_UPDATE_HUD, new EventsManager.IEvent() {
            @Override
            public void fire(Object... args) {
                Scene targetScene = scene;
                if (args.length > 0 && args[0] instanceof Scene)
                    targetScene = (Scene) args[0];
                // Each navigation button receives the matching neighbour id of the target scene.
                getParent().getHudLayer().updateNavigationButton(Navigation.Type.LEFT, targetScene.getSceneIdLeft());
                getParent().getHudLayer().updateNavigationButton(Navigation.Type.RIGHT, targetScene.getSceneIdRight());
                getParent().getHudLayer().updateNavigationButton(Navigation.Type.BACK, targetScene.getSceneIdBack());
                getParent().getHudLayer().updateSimpleButton(SimpleButton.Type.TIME, (GameManager.getInstance().getDailyTime() == GameManager.TIME.DAY) ? 1 : 0, targetScene.getExistsTime() == null);
                // The VISOR state is 1 when the "isVisor" preference is true; the third argument
                // comes from "isVisorAvailable".
                getParent().getHudLayer().updateSimpleButton(SimpleButton.Type.VISOR, (GameManager.getInstance().getPreferences().getBoolean("isVisor", false) == false) ? 0 : 1, GameManager.getInstance().getPreferences().getBoolean("isVisorAvailable", false));
                // The whole HUD is shown or hidden according to the target scene's flag.
                EventsManager.getInstance().notify(targetScene.getHUDVisible() ? EventsManager.EventType.HUD_SHOW : EventsManager.EventType.HUD_HIDE);
            }
        });
    }

    public Scene getScene() {
        return scene;
    }

    @Override
    public void draw() {
        super.draw();
    }

    /**
     * Starts an asynchronous scene switch. Nothing happens while another switch is locked or when
     * the target is already the current scene.
     */
    public void setScene(final Scene targetScene) {
        if (isLocked || targetScene.equals(scene))
            return;

        // The loading overlay is shown now and hidden again in the callback that runs after the
        // old scene fades out.
        getParent().getLoadingLayer().getRoot().setVisible(true);
        isLocked = true; // ignore change scene before this scene is loaded

        AudioManager.getInstance().playSound("sfx/whoosh.mp3");
        // Saved so input can be restored in onSetNewScene once the new scene is installed.
        final InputProcessor currentProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(null); // prevent user input when the scene loading
        if (!targetScene.equals(scene) && scene != null)
            scene.addAction(Actions.alpha(0.5f, 1)); // fade current scene
        // Ads are turned off when the target scene hides either the HUD or ads; nothing here turns
        // them back on.
        if (!targetScene.getHUDVisible() || !targetScene.getAdsVisible())
            Quest.getInstance().activity.showAds(false);

        // Loading spans several frames: the first UPDATE starts the load, and each later UPDATE
        // checks isFullyLoaded().
        EventsManager.getInstance().registerEvent(EventsManager.EventType.UPDATE, new EventsManager.IEvent() {
            private boolean isLoading = false;

            @Override
            public void fire(Object... args) {
                if (!isLoading) {
                    targetScene.getResources().load();
                    isLoading = true;
                } else {
                    if (targetScene.getResources().isFullyLoaded()) {
                        EventsManager.getInstance().unregisterEvent(this);
                        targetScene.setBackground(GameManager.getInstance().getDailyTime());
                        Gdx.app.log("[GameLayer.setScene]", "setBackground");
                        targetScene.update();
                        // Passing targetScene as args[1] updates the incoming scene's objects
                        // rather than those of scene, which still holds the old one.
                        EventsManager.getInstance().notify(EventsManager.EventType.SCENE_UPDATE_OBJECTS_VISIBILITY, true, targetScene);

                        // Final step shared by both branches. scene is reassigned only here, so
                        // during the fade it still refers to the old scene.
                        final Runnable onSetNewScene = new Runnable() {
                            @Override
                            public void run() {
                                scene = targetScene;
                                GameManager.getInstance().getPreferences().putInteger("entryScene", scene.getId());
                                GameManager.getInstance().getPreferences().flush();
                                addActor(scene); // add new scene
                                // Input is restored only if nothing else set a processor during
                                // loading.
                                if (Gdx.input.getInputProcessor() == null)
                                    Gdx.input.setInputProcessor(currentProcessor);
                                AudioManager.getInstance().updateBackgroundMusic();
                                isLocked = false;
                            }
                        };
                        if (scene != null) {
                            // reset the target scene's state before fading it in
                            targetScene.setColor(Color.WHITE);
                            targetScene.getActions().clear();
                            targetScene.addAction(Actions.alpha(1, 0.3f));
                            addActor(targetScene); // add new scene
                            targetScene.setZIndex(0);
                            scene.setZIndex(100); // current scene on top while it fades out
                            // After the 0.3 s fade-out, the old scene is removed and its resources
                            // are unloaded. The target is taken off and added back by
                            // onSetNewScene.
                            scene.addAction(Actions.sequence(Actions.alpha(0, 0.3f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    scene.remove();
                                    Resources resources = scene.getResources();
                                    targetScene.remove();
                                    resources.unloadResources();
                                    getParent().getLoadingLayer().getRoot().setVisible(false);
                                    onSetNewScene.run();
                                }
                            })));
                        } else {
                            // For the first scene there is nothing to fade from: alpha is forced
                            // to 1 and the scene is installed at once.
                            targetScene.getActions().clear();
                            targetScene.getColor().a = 1;
                            onSetNewScene.run();
                        }
                    }
                }
            }
        });
    }
}
