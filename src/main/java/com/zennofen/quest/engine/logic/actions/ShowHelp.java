package com.zennofen.quest.engine.logic.actions;

import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.entities.SceneObject;

/**
 * Shows a help hint by id. The "position" attribute must be an array of at least four numbers: the
 * pointer's x and y, then the label's x and y. For example, [100,200,150,260] puts the pointer at
 * (100,200) and the label at (150,260).
 */
public class ShowHelp extends Node {

    @Override
    public Boolean execute(SceneObject context) {
        String id = getAttributes().get("id").asString();
        float pointX = getAttributes().get("position").getFloat(0);
        float pointY = getAttributes().get("position").getFloat(1);

        float labelX = getAttributes().get("position").getFloat(2);
        float labelY = getAttributes().get("position").getFloat(3);

        ((GameScreen)Quest.getInstance().getScreen()).showHelp(id,  pointX,  pointY,  labelX,  labelY);

        return true;
    }
}
