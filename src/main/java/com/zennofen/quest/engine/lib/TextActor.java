/*
 * Scene2d actor that draws a translated string at its own position. The translation is looked up
 * through LanguageManager on every draw, so a language change shows on the next frame without
 * rebuilding the actor.
 */
package com.zennofen.quest.engine.lib;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zennofen.quest.engine.managers.LanguageManager;

/**
 * Actor drawing the translation of a text id with the given font.
 */
public class TextActor extends Actor {

    private BitmapFont font;
    private String textId;

    public TextActor(BitmapFont font, String textId) {
        this.font = font;
        this.textId = textId;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        font.draw(batch, LanguageManager.getInstance().getTranslationById(textId), getX(), getY());
    }
}
