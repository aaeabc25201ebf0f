/*
 * Sets the sub-task string of the task mission whose id is the "id" attribute to the "value"
 * attribute; a task that is not registered fails here.
 */
package com.zennofen.quest.engine.logic.actions;

import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class SetSubTask extends Node  {
    @Override
    public Boolean execute(SceneObject context) {
        String id = getAttributes().get("id").asString();
        String value = getAttributes().get("value").asString();

        GameManager.getInstance().getArrTaskMission().get(id).setSubTask(value);

        return true;
    }
}
