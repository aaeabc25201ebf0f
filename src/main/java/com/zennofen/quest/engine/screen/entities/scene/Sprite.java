/*
 * Shows one texture as a non-touchable Image inside a scene object. It is placed by an "xy" point,
 * by a "bounds" rectangle, or by "left" and "top" values, with y flipped against the screen
 * height. The constructor only registers the texture path with the resources object. update()
 * later fetches the loaded texture, rebuilds the Image and sets the bounds, so it has to run after
 * loading.
 */
package com.zennofen.quest.engine.screen.entities.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class Sprite extends SceneObject {

    private Image view;
    private String texture;
    /**
     * Boxed so they stay null when "bounds" is used instead.
     */
    private Float left, top;
    /**
     * Region x, y, width and height from "bounds"; translate holds the image offset inside that
     * region.
     */
    private float[] regionBounds;
    private float[] translate;

    public Sprite(JsonValue args, Resources resources) {
        texture = args.getString("texture");
        if (args.get("xy") != null) {
            left = args.get("xy").get(0).asFloat();
            top = Configuration.SCREEN_HEIGHT - args.get("xy").get(1).asFloat();
        } else if (args.get("bounds") != null) {
            regionBounds = new float[4];
            JsonValue bounds = args.get("bounds").child;
            // Takes the first four children in order by following the next links.
            for (int i = 0; i < regionBounds.length; ++i, bounds = bounds.next)
                regionBounds[i] = bounds.asFloat();
            regionBounds[1] = Configuration.SCREEN_HEIGHT - regionBounds[1];
            translate = new float[2];
        } else {
            left = args.getFloat("left");
            top = Configuration.SCREEN_HEIGHT - args.getFloat("top");
        }
        resources.putResource(texture, Texture.class);
    }

    public Image getView() {
        return view;
    }

    @Override
    public void update() {
        // Removes the previous Image so repeated update() calls don't stack images; on the first
        // call view is still null.
        removeActor(view);
        Texture tx = ResourcesManager.getInstance().get(texture, Texture.class);
        tx.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        view = new Image(tx);
        addActor(view);
        view.setTouchable(Touchable.disabled);
        if (regionBounds != null) {
            // With a region x of 100 and width 200 and an image 120 wide, translate[0] is 40. The
            // group is placed at 60 with width 200 and the image at 40 inside it, so the image's
            // left edge lands at 100.
            translate[0] = (regionBounds[2] - view.getWidth()) / 2.0f;
            translate[1] = (regionBounds[3] - view.getHeight()) / 2.0f;
            setBounds(regionBounds[0] - translate[0], regionBounds[1] - translate[1], regionBounds[2], regionBounds[3]);
            view.setPosition(translate[0], translate[1]);
        } else
            setBounds(left, top, view.getWidth(), view.getHeight());
    }

    public Drawable getDrawable() {
        return view.getDrawable();
    }

    @Override
    public float getX() {
        // Adds the offset back, so with a bounds region callers get the image position (100 in the
        // example above), not the group's.
        return translate != null ? super.getX() + translate[0] : super.getX();
    }

    @Override
    public float getY() {
        return translate != null ? super.getY() + translate[1] : super.getY();
    }
}
