/*
 * Base for screens that are themselves the scene2d Stage. render clears to black, then acts and
 * draws the stage. resize keeps the virtual space stretched over the whole window. The lifecycle
 * hooks are empty so subclasses fill only the ones they need.
 */
package com.zennofen.quest.engine.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zennofen.quest.engine.Configuration;

/**
 * A screen that is its own stage, stretched from the 1024x614 virtual size to the window.
 */
public class BaseScreen extends Stage implements Screen {

    public BaseScreen() {
        super(new StretchViewport(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT));
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        act(delta);
        draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera on the virtual area after every window resize.
        getViewport().update(width, height, true);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * The back key, and Escape on a desktop, call onBackPressed.
     */
    @Override
    public boolean keyDown(int keyCode) {
        // Escape counts as back only on the desktop platform. A handled key returns true so it
        // goes no further. Every other key reaches Stage's usual dispatch.
        if (keyCode == Keys.BACK || (keyCode == Keys.ESCAPE && Configuration.currentPlatform == Configuration.PlatformType.DESKTOP)) {
            onBackPressed();
            return true;
        }
        return super.keyDown(keyCode);
    }

    public void onBackPressed() {
    }
}
