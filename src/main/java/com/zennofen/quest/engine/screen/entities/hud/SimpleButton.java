/*
 * Button that fetches two styles from the skin once, so setState swaps between them without
 * another lookup. The one-style constructor stores the same style twice, so state 1 still works.
 */
package com.zennofen.quest.engine.screen.entities.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * HUD button with one or two skin styles: state 0 shows the first, state 1 the second.
 */
public class SimpleButton extends Button {

    public enum Type {
        SHOW_BUTTONS, VISOR, TIME
    }

    private ButtonStyle[] styles;

    public SimpleButton(Skin skin, String style1) {
        this(skin, style1, style1);
    }

    public SimpleButton(Skin skin, String style1, String style2) {
        super(skin, style1);
        styles = new ButtonStyle[]{skin.get(style1, ButtonStyle.class), skin.get(style2, ButtonStyle.class)};
    }

    public void setState(Integer state) {
        // A state other than 0 or 1 throws ArrayIndexOutOfBoundsException, and null throws when it
        // is unboxed.
        setStyle(styles[state]);
    }

    public void setEnabled(Boolean isEnabled) {
        setDisabled(!isEnabled);
    }
}
