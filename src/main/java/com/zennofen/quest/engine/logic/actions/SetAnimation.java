/*
 * Saves an animation setup under keys of the form "<id>.<field>" in the preferences and then asks
 * the affected Spine objects to update from them. The settings are animation, animation2, loop,
 * loop2, speed and speed2. A null context does nothing at all, and nothing is saved.
 */
package com.zennofen.quest.engine.logic.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.screen.entities.Scene;
import com.zennofen.quest.engine.screen.entities.SceneObject;
import com.zennofen.quest.engine.screen.entities.scene.Spine;

public class SetAnimation extends Node  {
    @Override
    public Boolean execute(SceneObject context) {
        if(context != null){

            String animation = getAttributes().get("animation").asString();
            String animation2 = "";
            // Defaults when an attribute is missing: loop is false, each speed is 1.0, and
            // animation2 is an empty string.
            boolean loop = false;

            // loop2 is always stored as true; no attribute sets it.
            boolean loop2 = true;

            float speed = 1;

            float speed2 = 1;

            if(getAttributes().get("loop") != null){
                loop = getAttributes().get("loop").asBoolean();
            }

            if(getAttributes().get("speed") != null){
                speed = getAttributes().get("speed").asFloat();
            }

            if(getAttributes().get("speed2") != null){
                speed2 = getAttributes().get("speed2").asFloat();
            }

            if(getAttributes().get("animation2") != null){
                animation2 = getAttributes().get("animation2").asString();
            }

            Gdx.app.log("SET_ANIMATION",animation);
            GameManager.getInstance().getPreferences().putBoolean(getAttributes().get("id").asString()+".loop",loop);

            GameManager.getInstance().getPreferences().putBoolean(getAttributes().get("id").asString()+".loop2",loop2);

            GameManager.getInstance().getPreferences().putFloat(getAttributes().get("id").asString()+".speed",speed);

            GameManager.getInstance().getPreferences().putFloat(getAttributes().get("id").asString()+".speed2",speed2);

            GameManager.getInstance().getPreferences().putString(getAttributes().get("id").asString()+".animation",animation);
            GameManager.getInstance().getPreferences().putString(getAttributes().get("id").asString()+".animation2",animation2);
            // Flushing before update() makes the new values persist before the Spine objects
            // re-read them.
            GameManager.getInstance().getPreferences().flush();

            // A Spine context is updated directly. Any other context makes the loop below scan its
            // sibling actors instead.
            if(context instanceof Spine){
                ((Spine)context).update();
            }
            // update other spine objects
            else if(getAttributes().get("id") != null){
                // The context's parent must be a Scene, otherwise this cast throws.
                Scene parentScene = ((Scene)context.getParent());

                for(Actor cA : parentScene.getChildren()){
                    if(cA instanceof Spine){
                        Spine currentSpine = (Spine)cA;
                        // Ids are compared without regard to case, so every sibling Spine with id
                        // "Door" or "door" updates when id is "door".
                        if(currentSpine.getId().equalsIgnoreCase(getAttributes().get("id").asString())){
                            currentSpine.update();
                        }
                    }
                }
            }
        }

        return true;
    }
}
