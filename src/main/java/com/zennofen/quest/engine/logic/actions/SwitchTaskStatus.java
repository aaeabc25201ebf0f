package com.zennofen.quest.engine.logic.actions;

import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

/**
 * Sets the status of the task mission named by the "id" attribute. A status of 0 also resets the
 * task's sub-task to an empty string, so a reset task keeps no old sub-task text.
 */
public class SwitchTaskStatus extends Node  {
    @Override
    public Boolean execute(SceneObject context) {
        String id = getAttributes().get("id").asString();
        int value = getAttributes().get("value").asInt();

        GameManager.getInstance().getArrTaskMission().get(id).setStatus(value);

        // reset sub task
        if(value == 0){
            GameManager.getInstance().getArrTaskMission().get(id).setSubTask("");
        }

        return true;
    }
}
