/*
 * Hides the detail window layer on the current screen, which is cast to GameScreen, and always
 * returns true.
 */
package com.zennofen.quest.engine.logic.actions;

import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class HideDetail extends Node  {
    @Override
    public Boolean execute(SceneObject context) {
        ((GameScreen)Quest.getInstance().getScreen()).hideWindowDetailLayer();
        return true;
    }
}
