/*
 * Loading screen that takes input itself when shown. It renders the LoadingLayer as a second stage
 * drawn over its own empty one. Resizing updates both viewports together, so the picture stays
 * centred.
 */
package com.zennofen.quest.engine.screen;

import com.badlogic.gdx.Gdx;
import com.zennofen.quest.engine.screen.layers.LoadingLayer;

/**
 * Shown while the game loads: the LoadingLayer on a black screen.
 */
public class LoadingScreen extends BaseScreen {

    private LoadingLayer loadingLayer = new LoadingLayer();

    @Override
    public void show() {
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        loadingLayer.act(delta);
        loadingLayer.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        loadingLayer.getViewport().update(width, height, true);
    }
}
