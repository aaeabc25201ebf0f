/*
 * Stage layer that shows pop-up dialogs over a dark overlay and a background image; its root
 * starts hidden. showDialog() adds a dialog and fades the root in over 0.2 s. hideDialog() fades
 * it out, hides it and then asks the parent to restore its previous input processor.
 */
package com.zennofen.quest.engine.screen.layers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.PopUpObject;

public class DialogLayer extends Layer {

    private Image background, imgDark;

    public DialogLayer() {
        background = new Image(ResourcesManager.getInstance().getUISkin().getRegion("dialogLayer"));
        imgDark = new Image(ResourcesManager.getInstance().getUISkin().getRegion("black20"));
        imgDark.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
        getBatch().setColor(new Color(1, 1, 1, 0));
        getRoot().setVisible(false);
    }

    public void showDialog(PopUpObject dialog) {
        // A running fade means a show or hide is still under way; clear() then drops the root's
        // children and actions, including an earlier dialog.
        if (getRoot().getActions().size > 0)
            getRoot().clear();

        getRoot().setVisible(true);
        getRoot().setColor(new Color(1, 1, 1, 0));
        addActor(dialog);
        getRoot().addAction(Actions.alpha(1, 0.2f));
    }

    public void hideDialog() {
        // Ignored while any fade is still running, so a hide during the fade-in is dropped.
        if (getRoot().getActions().size > 0)
            return;

        getRoot().addAction(Actions.sequence(Actions.alpha(0, 0.2f),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        getParent().revertInputProcessor();
                    }
                })));
    }

    @Override
    public void draw() {
        if (background != null) {
            getBatch().begin();
            // The overlay and background are drawn outside the root, so the root's fade doesn't
            // reach them. They show at full alpha while the root is visible and at zero alpha once
            // it is hidden.
            getBatch().setColor(new Color(1, 1, 1, getRoot().isVisible() ? 1 : 0));
            imgDark.draw(getBatch(), getBatch().getColor().a);
            background.draw(getBatch(), getBatch().getColor().a);
            getBatch().end();
        }
        // Draws the stage actors, including the dialog, on top of the overlay and background.
        super.draw();
    }
}
