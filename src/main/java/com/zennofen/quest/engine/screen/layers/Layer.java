/*
 * Stage with the shared virtual size, plus a reference to its GameScreen that stays null until
 * setParent runs. Layers on the same screen stay aligned because they all stretch the same virtual
 * area.
 */
package com.zennofen.quest.engine.screen.layers;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.screen.GameScreen;

/**
 * One stage of the GameScreen, on the same 1024x614 stretched viewport.
 */
public class Layer extends Stage {

    private GameScreen parent;

    public Layer() {
        super(new StretchViewport(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT));
    }

    public GameScreen getParent() {
        return parent;
    }

    public void setParent(GameScreen parent) {
        this.parent = parent;
    }
}
