/*
 * Sprite whose scene2d actor name is set from the "name" attribute after the Sprite constructor
 * runs. This makes the actor's name equal to the item name.
 */
package com.zennofen.quest.engine.screen.entities.scene;

import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;

/**
 * A Sprite that stands for an inventory item: its name, from the "name" attribute, is the item's.
 */
public class Entity extends Sprite {

    public Entity(JsonValue args, Resources resources) {
        super(args, resources);
        setName(args.getString("name"));
    }
}
