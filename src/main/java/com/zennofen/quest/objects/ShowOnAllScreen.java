/*
 * Acts as a logic node: when executed, it adds an overlay built from the node's attributes to the
 * current GameScreen's HUD layer and reports true. The overlay centres the texture named by the
 * texture attribute in a 1024x614 area. A screen-sized actor above it removes the overlay on tap.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class ShowOnAllScreen extends Node {
    /**
     * Held on the node rather than the overlay; an Image is created only while this is null, so
     * later overlays from the same node reuse it.
     */
    Image img;
    Texture texture;

    @Override
    public Boolean execute(SceneObject context) {
        ((GameScreen) Quest.getInstance().getScreen()).getHudLayer().addActor(new ObjectOnAllScreen(getAttributes(), null));
        return true;
    }

    class ObjectOnAllScreen extends SceneObject {
        @Override
        public void update() {
            if (img == null) {
                img = new Image(texture);
            }
        }

        public ObjectOnAllScreen(JsonValue args, Resources resources) {
            texture = ResourcesManager.getInstance().get(args.get("texture").asString(), Texture.class);
            Actor actorOnAllScreen = new Actor();
            actorOnAllScreen.setBounds(0, 0, Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);

            if (img == null) {
                img = new Image(texture);
            }
            // Integer centring: an 800x400 texture lands at ((1024 - 800) / 2, (614 - 400) / 2) =
            // (112, 107).
            img.setPosition((1024 - texture.getWidth()) / 2, (614 - texture.getHeight()) / 2);
            addActor(img);
            // Covers the whole screen over the picture: a tap anywhere takes the picture away.
            actorOnAllScreen.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ObjectOnAllScreen.this.remove();
                }
            });
            addActor(actorOnAllScreen);
        }
    }
}
