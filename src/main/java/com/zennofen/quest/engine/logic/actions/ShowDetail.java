package com.zennofen.quest.engine.logic.actions;

import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.entities.SceneObject;

/**
 * Opens the detail window for the scene number in the "scene" attribute. Its size comes from
 * "size" and is 0 when that is absent. The size is set on the detail layer before the window is
 * shown, so the window opens at the new size.
 */
public class ShowDetail extends Node  {
    @Override
    public Boolean execute(SceneObject context) {

        int scene = getAttributes().get("scene").asInt();
        int size = 0;
        if(getAttributes().get("size") != null){
            size = getAttributes().get("size").asInt();
        }

        // size
        ((GameScreen)Quest.getInstance().getScreen()).getDetailLayer().changeSize(size);

        ((GameScreen)Quest.getInstance().getScreen()).showDetailWindowLayer(scene);
        return true;
    }
}
