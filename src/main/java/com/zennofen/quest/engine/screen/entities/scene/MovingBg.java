/*
 * Draws a texture as an endless horizontal strip that scrolls at speed pixels per second. act
 * moves X and wraps it back to 0 after one texture width, and draw paints two copies side by side
 * so the seam stays covered. The constructor queues the texture, and update fetches it after
 * loading.
 */
package com.zennofen.quest.engine.screen.entities.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class MovingBg extends SceneObject {

    Texture tx;
    private Image view;
    /**
     * Speed is in pixels per second, and a negative value moves the strip left; a JSON "speed"
     * entry overrides the default.
     */
    float speed = -50;
    private String texture;
    private Float X, Y;

    public MovingBg(JsonValue args, Resources resources) {
        setTouchable(Touchable.disabled);
        texture = args.getString("texture");
        if (args.get("xy") != null) {
            X = args.get("xy").get(0).asFloat();
            // JSON y is measured from the top of the screen; without "xy" the strip starts at the
            // top edge.
            Y = Configuration.SCREEN_HEIGHT - args.get("xy").get(1).asFloat();
        } else {
            X = 0F;
            Y = Configuration.SCREEN_HEIGHT;
        }
        if (args.get("speed") != null) {
            speed = args.get("speed").asFloat();
        }
        resources.putResource(texture, Texture.class);
    }

    public Image getView() {
        return view;
    }

    @Override
    public void update() {
        removeActor(view);
        tx = ResourcesManager.getInstance().get(texture, Texture.class);
        tx.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        view = new Image(tx);
        addActor(view);
        // view is used here for its size; draw paints tx directly and does not call super, so the
        // Image child itself is not drawn.
        setBounds(X, Y, view.getWidth(), view.getHeight());
    }

    @Override
    public void act(float delta) {
        // tx is null until update runs; the try lets frames before that pass without moving the
        // strip.
        try {
            X += speed * delta;
            // With speed -50 and a 1024 px texture, X falls by 1 per 0.02 s frame and resets to 0
            // at -1024. That is where the second copy drawn at X + width was sitting, so the jump
            // is not visible.
            if (X <= -tx.getWidth() || X >= tx.getWidth()) {
                X = 0F;
            }
        } catch (Exception e) {

        }


    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Keeps the batch tint and applies only the parent alpha.
        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, parentAlpha);
        try {
            // The second copy goes on the side the strip moves away from: right of X when moving
            // left, and left of X when moving right.
            if (speed < 0) {
                batch.draw(tx, X, Y);
                batch.draw(tx, X + tx.getWidth(), Y);
            } else {
                batch.draw(tx, X, Y);
                batch.draw(tx, X - tx.getWidth(), Y);
            }
        } catch (Exception e) {

        }
    }
}
