/*
 * A SimpleButton that pulses its opacity while the game manager reports new tasks, and draws at
 * the normal alpha otherwise.
 */
package com.zennofen.quest.engine.screen.entities.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;

public class TaskButton extends SimpleButton {
    float parentAlphaLocal = 1f;
    float speed = 0.015f;
    float minAlpha = 0.7f;
    Label lblTaskTitle = new Label("", ResourcesManager.getInstance().getUISkin(), "dialog");

    public TaskButton(Skin skin, String style1) {
        super(skin, style1);
    }

    public TaskButton(Skin skin, String style1, String style2) {
        super(skin, style1, style2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (GameManager.getInstance().getiCountNewTask() > 0) {
            parentAlphaLocal -= speed;
            // The alpha moves by 0.015 on each drawn frame, and the direction flips at 0.7 or at
            // 1, so it swings between about 0.7 and 1, taking around 20 frames each way; the rate
            // follows the frame rate, not elapsed time.
            if (parentAlphaLocal <= minAlpha || parentAlphaLocal >= 1f) {
                speed *= -1;
            }
            super.draw(batch, parentAlphaLocal * parentAlpha);
        }
        else {
            super.draw(batch, parentAlpha);
        }
    }
}
