/*
 * Builds the loading picture when the layer is created, with both textures fetched through
 * ResourcesManager. The gear is centred over the picture and spins around its own middle forever.
 */
package com.zennofen.quest.engine.screen.layers;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zennofen.quest.engine.managers.ResourcesManager;

/**
 * The loading picture with its gear turning on it, centred on the screen.
 */
public class LoadingLayer extends Layer {

    public LoadingLayer() {
        Image loading = new Image(ResourcesManager.getInstance().getTexture("gfx/loading.png"));
        loading.setPosition(512 - loading.getWidth() / 2, 307 - loading.getHeight() / 2);
        addActor(loading);

        Image loadingGear = new Image(ResourcesManager.getInstance().getTexture("gfx/loading_gear.png"));
        loadingGear.setPosition(512 - loadingGear.getWidth() / 2, 307 - loadingGear.getHeight() / 2);
        // The origin is set to the gear's centre; without it the rotation would pivot on the
        // lower-left corner.
        loadingGear.setOrigin(loadingGear.getWidth() / 2, loadingGear.getHeight() / 2);
        // 64 degrees per second makes a full turn every 5.625 seconds.
        loadingGear.addAction(Actions.forever(Actions.rotateBy(64, 1)));
        addActor(loadingGear);
    }
}
