/*
 * Button that carries the id of the scene it leads to. Its visibility always follows whether an id
 * is set, so callers hide an arrow by passing null rather than by calling setVisible.
 */
package com.zennofen.quest.engine.screen.entities.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Arrow leading to another scene. Setting a scene id shows it, and a null id hides it.
 */
public class Navigation extends Button {

    public enum Type {
        LEFT, RIGHT, BACK
    }

    private Integer sceneId;

    public Navigation(Skin skin, String styleName) {
        super(skin, styleName);
    }

    public Integer getSceneId() {
        return sceneId;
    }

    public void setSceneId(Integer sceneId) {
        this.sceneId = sceneId;
        setVisible(sceneId != null);
    }
}
