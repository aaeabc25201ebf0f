/*
 * Empty Group base for popups. Subclasses read their own attributes from args, and this
 * constructor ignores them.
 */
package com.zennofen.quest.engine.screen.entities;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Base of the popups shown on the popup layer. args are the popup's attributes and may be null.
 */
public class PopUpObject extends Group {

    public PopUpObject(JsonValue args) {
    }
}
