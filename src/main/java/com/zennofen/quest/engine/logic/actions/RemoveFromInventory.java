/*
 * Sends HUD_REMOVE_FROM_INVENTORY with the "name" attribute and a status, which is 2 unless
 * "status" is given. Scene visibility is refreshed for every status except exactly 1.
 */
package com.zennofen.quest.engine.logic.actions;

import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class RemoveFromInventory extends Node {
    @Override
    public Boolean execute(SceneObject context) {
        String name = getAttributes().get("name").asString();
        JsonValue jStatus = getAttributes().get("status");
        int status = 2;
        if(jStatus != null){
            status = jStatus.asInt();
        }
        EventsManager.getInstance().notify(EventsManager.EventType.HUD_REMOVE_FROM_INVENTORY,name,status);
        if(status != 1) {
            EventsManager.getInstance().notify(EventsManager.EventType.SCENE_UPDATE_OBJECTS_VISIBILITY,false);
        }
        return true;
    }
}
