/*
 * Moves a game object into the inventory when a logic node runs, unless the "<name>.status"
 * preference is already nonzero. The name comes from an Entity context or from the "name"
 * attribute. Each path sends HUD_PUSH_TO_INVENTORY and a POPUP_SHOW for the object's detailed
 * form, and each plays the inventory sound. A Sprite context is hidden at once, and a copy of its
 * image flies toward the bag on the HUD layer. Other contexts are hidden and shown in the popup
 * straight away.
 */
package com.zennofen.quest.engine.logic.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.entities.SceneObject;
import com.zennofen.quest.engine.screen.entities.scene.Entity;
import com.zennofen.quest.engine.screen.entities.scene.Sprite;

public class PickUp extends Node  {
    /**
     * Holds the flying copy of a Sprite from its creation in execute until the flight's closing
     * runnable hides it and clears the field.
     */
    Image img;

    /**
     * Used when the object stays in the scene, or when there is no context: it shows the popup but
     * sends no visibility update.
     */
    private void getObject(String name){
        EventsManager.getInstance().notify(EventsManager.EventType.HUD_PUSH_TO_INVENTORY,name);
        EventsManager.getInstance().notify(EventsManager.EventType.POPUP_SHOW, GameManager.getInstance().findGameObjectByName(name).getDetailed());
    }
    /**
     * Adds the object and asks the scene to recompute object visibility, but shows no popup. The
     * caller shows it after its own animation, or right away for non-Sprite objects.
     */
    private void pushToInventoryObject(String name){
        EventsManager.getInstance().notify(EventsManager.EventType.HUD_PUSH_TO_INVENTORY,name);
        EventsManager.getInstance().notify(EventsManager.EventType.SCENE_UPDATE_OBJECTS_VISIBILITY,false);
    }

    @Override
    public Boolean execute(final SceneObject context) {
        Gdx.app.log("name",getName(context));
        // A missing status key reads as 0, so any nonzero stored status turns the whole action
        // into a no-op that still returns true.
        if(GameManager.getInstance().getPreferences().getInteger(getName(context)+".status", 0) == 0){
            boolean isLeave = false;
            // isLeaveObject is false unless the attributes exist and define it, so the default is
            // to remove the object from the scene.
            if(getAttributes() != null){
                if(getAttributes().get("isLeaveObject") != null){
                    isLeave = getAttributes().get("isLeaveObject").asBoolean();
                }
            }
            if(isLeave){
                getObject(getName(context));
            }
            else{
                if(context != null){
                    pushToInventoryObject(getName(context));

                    // This cleanup hides the context and resets its scale to 1 and its colour to
                    // opaque white. Non-Sprite objects run it at once, and Sprites run it as the
                    // last step of the flight sequence.
                    RunnableAction runnableAction = new RunnableAction();
                    runnableAction.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            context.setVisible(false);
                            context.setScale(1);
                            context.setColor(new Color(1,1,1,1));
                        }
                    });

                    // for background objects in Scene:
                    if(!(context instanceof Sprite)){
                        // Called directly here, not through an actor, so the object is hidden
                        // before the popup appears.
                        runnableAction.run();
                        ((GameScreen) Quest.getInstance().getScreen()).getHudLayer().getInventory().animateBagButton();

                        EventsManager.getInstance().notify(EventsManager.EventType.POPUP_SHOW,GameManager.getInstance().findGameObjectByName(getName(context)).getDetailed());

                        // Forces the context's alpha back to 1, so the object is opaque if a later
                        // update makes it visible again.
                        context.setColor(context.getColor().r,context.getColor().g,context.getColor().b,1);
                    }
                    // animation for Sprite objects
                    else {
                        // The outer sequence runs the flight and its callback, and only then the
                        // shared cleanup runnable that was added last.
                        SequenceAction sequenceAction = new SequenceAction();
                        // The flight moves to (25,25) over 0.6 s. In parallel the scaling runs 0.2 s
                        // up to 1.5, then 0.3 s down to 0.5, then a 0.1 s fade, 0.6 s in total, so
                        // the image vanishes as it arrives.
                        sequenceAction.addAction(Actions.sequence(
                                Actions.parallel(
                                        Actions.moveTo(25,25,0.6f),
                                        Actions.sequence(Actions.scaleTo(1.5f,1.5f,0.2f),Actions.scaleTo(0.5f,0.5f,0.3f),Actions.alpha(0,0.1f))
                                ),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((GameScreen) Quest.getInstance().getScreen()).getHudLayer().getInventory().animateBagButton();

                                        EventsManager.getInstance().notify(EventsManager.EventType.POPUP_SHOW,GameManager.getInstance().findGameObjectByName(getName(context)).getDetailed());
                                        context.setColor(context.getColor().r,context.getColor().g,context.getColor().b,1);
                                        // Hides the copy once it has reached the bag. The sequence
                                        // keeps running on the copy, which then runs the cleanup
                                        // for the context.
                                        img.setVisible(false);

                                        img = null;
                                    }
                                })
                        ));
                        sequenceAction.addAction(runnableAction);

                        if(context instanceof Sprite){
                            // Puts the context's origin at the centre of its view, half the view's
                            // width and height from the view's x and y.
                            context.setOrigin(((Sprite) context).getView().getX()+((Sprite) context).getView().getWidth()/2,((Sprite) context).getView().getY()+((Sprite) context).getView().getHeight()/2);
                        }

                        // The copy is not touchable, so it cannot catch input while it crosses the
                        // HUD.
                        img = new Image(((Sprite) context).getDrawable());
                        img.setVisible(true);
                        img.setTouchable(Touchable.disabled);

                        if(((GameScreen)Quest.getInstance().getScreen()).isWindowDetailShowed()){
                            // While the detail window is open, the context sits inside the detail
                            // layer, so the detail layer's target scene x and y are added to its
                            // position. Example: context at (10,20) with a target of (100,50)
                            // starts the copy at (110,70).
                            img.setPosition(context.getX()+((GameScreen)Quest.getInstance().getScreen()).getDetailLayer().getTargetSceneX(),context.getY()+((GameScreen)Quest.getInstance().getScreen()).getDetailLayer().getTargetSceneY());
                        }
                        else {
                            img.setPosition(context.getX(),context.getY());
                        }

                        // The original is hidden at once, so only the copy is seen during the 0.6
                        // s flight.
                        context.setVisible(false);
                        ((GameScreen) Quest.getInstance().getScreen()).getHudLayer().addActor(img);
                        // Adding the sequence to the copy starts the flight. Because the sequence
                        // belongs to the copy, the cleanup for the context runs on the copy's
                        // timeline.
                        img.addAction(sequenceAction);
                    }
                }
                else {
                    // With no context, getName would also fall back to the "name" attribute, so
                    // the object is named by attribute alone.
                    getObject(getAttributes().get("name").asString());
                }
            }
            // Plays for every pickup path, as long as the status check passed.
            AudioManager.getInstance().playSound("sfx/inventory.mp3");
        }

        return true;
    }

    /**
     * A null context is not an Entity, so it always falls back to the "name" attribute, and the
     * attributes must then define it.
     */
    public String getName(SceneObject context){
        String name;
        if(context instanceof Entity){
            name = context.getName();
        }
        else {
            name = getAttributes().get("name").asString();
        }
        return name;
    }
}
