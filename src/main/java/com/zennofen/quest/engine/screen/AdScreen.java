/*
 * Shows a full-screen ad image on a black background, with a skip area in its lower right corner.
 * A tap inside the skip area opens the main menu once the resource manager has finished loading;
 * any other tap opens a store page through the activity. The texture is created in show and
 * disposed in hide.
 */
package com.zennofen.quest.engine.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.scene.Region;

public class AdScreen extends BaseScreen {
        
    private  Image ad;
    private  Texture adTexture;

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        act(Gdx.graphics.getDeltaTime());
        draw();
    }

    @Override
    public void show() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The skip only works when loading progress is exactly 1, so a tap on the skip
                // area while assets are still loading also opens the store page.
                if (ResourcesManager.getInstance().getProgress() == 1 && event.getTarget() instanceof Region) {
                    Quest.getInstance().setScreen(new MainMenuScreen());
                } else {
                    Quest.getInstance().getActivity().openURL("market://details?id=com.me.projectX");
                }
            }
        });

        adTexture = new Texture(Gdx.files.internal("gfx/ad.jpg"));
        adTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        ad = new Image(adTexture);
        addActor(ad);

        // The polygon spans x from 640 to 800 and y from 0 to 100, an area 160 wide and 100 high.
        Region skip = new Region(new float[]{
            800, 0,
            800, 100,
            640, 100,
            640, 0
        });
        addActor(skip);
        
        // Sends input to this screen so that the click listener receives taps.
        Gdx.input.setInputProcessor(this);
        Quest.getInstance().activity.showAds(false);
    }

    @Override
    public void hide() {
        // The texture was created in show, so it is released here, and a later show creates a new
        // one.
        ad.remove();
        adTexture.dispose();
    }

    @Override
    public void resize(int width, int height) {
        getViewport().update(width, height, true);
    }
    
}
