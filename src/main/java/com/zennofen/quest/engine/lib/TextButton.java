/*
 * Subclass of scene2d's TextButton whose label comes from a translation id. Both constructors pass
 * an empty label to the parent and fill it through update. The label changes only when update
 * runs, so callers call it again after the language changes.
 */
package com.zennofen.quest.engine.lib;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.zennofen.quest.engine.managers.LanguageManager;

/**
 * TextButton whose text is a translation id.
 */
public class TextButton extends com.badlogic.gdx.scenes.scene2d.ui.TextButton {

    private String textId;

    public TextButton(String textId, Skin skin) {
        super("", skin);
        this.textId = textId;
        // This must come after textId is assigned, because update looks the id up.
        update();
    }

    public TextButton(String textId, TextButtonStyle style) {
        super("", style);
        this.textId = textId;
        update();
    }

    /**
     * Shows the translation of the id in the current language.
     */
    public void update() {
        setText(LanguageManager.getInstance().getTranslationById(textId));
    }
}
