/*
 * Full-screen popup that shows one texture. The path is read in the constructor, but the image is
 * built only in update, so the popup can exist before its texture is loaded. A click anywhere on
 * it broadcasts POPUP_HIDE.
 */
package com.zennofen.quest.engine.screen.entities.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.PopUpObject;

/**
 * Close-up of an inventory item, from the "texture" attribute. A tap anywhere closes it.
 */
public class Detailed extends PopUpObject {

    private String texture;
    private Image image;

    public Detailed(JsonValue args) {
        super(args);
        texture = args.getString("texture");
        // Giving the group the full virtual size makes a tap anywhere hit it and reach the click
        // listener, even where no image lies.
        setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventsManager.getInstance().notify(EventsManager.EventType.POPUP_HIDE);
            }
        });
    }

    /**
     * The texture must be loaded: GameManager calls this once the level resources are.
     */
    public void update() {
        // The previous image is removed so that repeated updates do not stack copies.
        if (image != null) {
            image.remove();
        }
        image = new Image(ResourcesManager.getInstance().getTexture(texture));
        // This centres the image; a 200x100 texture, for example, lands at (412, 257).
        image.setPosition(512 - image.getWidth() / 2, 307 - image.getHeight() / 2);
        addActor(image);
    }
}
