/*
 * HUD message, built on each show call, as a wrapped, centred label over a dark panel. It adds
 * either a full-screen touch catcher or a timed hide. Both paths end in hide, which fades the
 * group out and removes it from its parent.
 */
package com.zennofen.quest.engine.screen.entities.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.managers.ResourcesManager;

/**
 * HUD message box centred on the screen.
 */
public class Message extends Group {

    /**
     * Seconds before a message that is not closed by touch hides itself.
     */
    private static final float SHOW_TIME = 3f;
    /**
     * WIDTH is the wrap width of the label; PADDING is the margin of the panel on every side.
     */
    private static final float WIDTH = 600f, PADDING = 20f;

    /**
     * With hideOnTouch the message stays until the next touch anywhere on the screen; otherwise it
     * lets touches through and hides by itself after SHOW_TIME seconds.
     */
    public void show(String text, Boolean hideOnTouch) {
        Skin skin = ResourcesManager.getInstance().getUISkin();
        Label label = new Label(text, skin, "default");
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setWidth(WIDTH);
        // The height is read after the width is set, because a wrapped label's preferred height
        // depends on its width.
        label.setHeight(label.getPrefHeight());
        // This centres the label on the 1024x614 space. For example, x = 512 - 300 = 212, and a
        // label 60 high gets y = 307 - 30 = 277.
        label.setPosition(512 - WIDTH / 2, 307 - label.getHeight() / 2);

        Image background = new Image(skin.getDrawable("black20"));
        // For that label the panel spans x 192, y 257, 640 wide and 100 high.
        background.setBounds(label.getX() - PADDING, label.getY() - PADDING, WIDTH + PADDING * 2, label.getHeight() + PADDING * 2);

        if (hideOnTouch) {
            Actor touchArea = new Actor();
            // An empty full-screen actor makes a touch anywhere hit this group, not only the
            // panel, so the group's listener hides it.
            touchArea.setBounds(0, 0, Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
            addActor(touchArea);
            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    hide();
                    return true;
                }
            });
        } else {
            // Disabling touch lets taps reach whatever lies underneath while a timed message is
            // up.
            setTouchable(Touchable.disabled);
            addAction(Actions.sequence(Actions.delay(SHOW_TIME), Actions.run(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            })));
        }
        // The background is added after touchArea and before the label, so the text draws on top
        // of the panel.
        addActor(background);
        addActor(label);
    }

    public void hide() {
        // Touch is disabled first, so taps during the 0.2 s fade pass through and cannot start a
        // second hide.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
    }
}
