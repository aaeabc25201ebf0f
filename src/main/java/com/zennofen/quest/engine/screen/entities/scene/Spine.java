/*
 * Builds a Spine skeletal animation from a JSON description and plays it on track 0. The chosen
 * animation, loop flag and speed are stored in game preferences under keys that start with the
 * object's id. The constructor loads the texture atlas and picks the starting animation, using the
 * saved one first and the "defaults" block second. update() reloads the saved values. act()
 * advances the animation, scaled by speed, and switches to a queued second animation once the
 * current one completes. Spine events and completions run the "onEvent" and "onAnimationComplete"
 * nodes of this object's events.
 */
package com.zennofen.quest.engine.screen.entities.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.LogManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class Spine extends SceneObject {

    /**
     * Primary animation name, reloaded from preferences in update(); an empty string means none is
     * saved.
     */
    String animation;
    /**
     * Follow-up animation that act() plays once the current track 0 entry completes, then clears.
     */
    String animation2;
    /**
     * Multiplier on frame time in act(): a speed of 2 with a 16 ms frame advances the animation by
     * 32 ms.
     */
    float speed = 1.0f;
    /**
     * Speed for the follow-up animation, read from the "<id>.speed2" preference when the switch
     * happens.
     */
    float speed2 = 1.0f;
    private boolean loop = true;
    private boolean loop2 = true;

    TextureAtlas textureAtlas;
    SkeletonJson skeletonJson;
    SkeletonData skeletonData;
    Skeleton skeleton;
    AnimationStateData stateData;
    private AnimationState animationState;
    /**
     * Prefix for every preference key; while null, setAnimation() stores nothing and
     * getAnimation() returns null.
     */
    String id;
    SkeletonRenderer render;

    public Spine(JsonValue args, Resources resources) {
        String atlas = args.getString("atlas");
        String jsonData = args.getString("jsonData");

        float PositionX = 0;
        float PositionY = 0;
        // Only the y value is flipped against the screen height: with a height of 720, a y of 100
        // gives 620.
        if (args.get("xy") != null) {
            PositionX = args.get("xy").get(0).asFloat();
            PositionY = Configuration.SCREEN_HEIGHT - args.get("xy").get(1).asFloat();
        }

        if (args.get("loop") != null) {
            loop = args.getBoolean("loop");
        }
        if (args.get("loop2") != null) {
            loop2 = args.getBoolean("loop2");
        }

        if (args.get("speed") != null)
            speed = args.getFloat("speed");

        // The atlas is requested and finishLoading() is called before get(), so SkeletonJson can
        // be built from it straight away.
        ResourcesManager.getInstance().load(atlas, TextureAtlas.class);
        ResourcesManager.getInstance().finishLoading();
        textureAtlas = ResourcesManager.getInstance().get(atlas, TextureAtlas.class);
        skeletonJson = new SkeletonJson(textureAtlas);
        // Attachments in the skeleton JSON are resolved against the atlas, and the path is read as
        // an internal file.
        skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal(jsonData));
        skeleton = new Skeleton(skeletonData);
        skeleton.setX(PositionX);
        skeleton.setY(PositionY);
        stateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(stateData);
        // This runs after the top-level "speed", so it overrides it: "speed" 2 with
        // "defaults.speed" 0.5 leaves 0.5.
        if (args.get("defaults").get("speed") != null)
            speed = args.get("defaults").getFloat("speed");
        // The id comes first, as getAnimation() reads the animation saved under it.
        if (args.get("id") != null)
            id = args.getString("id");
        // A saved animation wins over the default. If there is neither, no animation is set on
        // track 0 here.
        if (getAnimation() == null) {
            if (args.get("defaults").get("animation") != null)
                animationState.setAnimation(0, args.get("defaults").getString("animation"), loop);
        } else
            animationState.setAnimation(0, getAnimation(), loop);

        render = new SkeletonRenderer();
        // Captured so the listener passes this Spine, not the adapter, to the event nodes.
        final Spine spine = this;
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(TrackEntry entry, Event event) {
                // Runs for every Spine event fired by any track, whatever the event's name.
                Node eventNode = getEvents().get("onEvent");
                if (eventNode != null)
                    eventNode.execute(spine);
            }

            @Override
            public void complete(TrackEntry entry) {
                // Every completion runs the same node.
                Node eventNode = getEvents().get("onAnimationComplete");
                if (eventNode != null)
                    eventNode.execute(spine);
            }
        });
    }

    /**
     * The order matters: update() advances time, apply() poses the skeleton, and
     * updateWorldTransform() computes the bone positions the renderer draws. Without the last
     * step, the old pose would be drawn.
     */
    public void updateAnimationState(float delta) {
        if (animationState != null && skeleton != null) {
            animationState.update(delta);
            animationState.apply(skeleton);
            skeleton.updateWorldTransform();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            try {
                if (!animation2.equals("")) {
                    if (animation2.length() == 0) {
                        animation2 = "";
                        return;
                    }
                    // The switch waits for the current track 0 entry to report completion.
                    // Clearing animation2 afterwards means the follow-up is started only once.
                    if (animationState.getCurrent(0).isComplete()) {
                        // The fallback is the previous speed2, which starts at 1.0. setAnimation()
                        // then saves this value as "<id>.speed".
                        speed2 = GameManager.getInstance().getPreferences().getFloat(id + ".speed2", speed2);
                        speed = speed2;
                        setAnimation(animation2, loop2, speed);
                        animation2 = "";
                    }
                }
            } catch (Exception e) {
                LogManager.getInstance().err(getClass(), "act()", e);
            }
            // The frame time comes from Gdx.graphics, not from the delta argument, and is
            // multiplied by speed.
            updateAnimationState(speed * Gdx.graphics.getDeltaTime());
        }
    }

    @Override
    public void update() {
        // Load preferences
        loop = GameManager.getInstance().getPreferences().getBoolean(id + ".loop", true);
        speed = GameManager.getInstance().getPreferences().getFloat(id + ".speed", speed);
        animation = GameManager.getInstance().getPreferences().getString(id + ".animation", "");
        animation2 = GameManager.getInstance().getPreferences().getString(id + ".animation2", "");
        // When nothing is saved, track 0 keeps the animation set by the constructor.
        if (!animation.equals(""))
            animationState.setAnimation(0, animation, loop);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible()) {
            // Copies the parent alpha into the skeleton color on every draw, so fading a parent
            // fades the skeleton too.
            skeleton.getColor().a = parentAlpha;
            render.draw(batch, skeleton);
        }
    }

    /**
     * Replaces track 0 at once. The name, loop flag and speed are written and flushed only when an
     * id is set, so without an id the change lasts only in memory.
     */
    public void setAnimation(String animationName, boolean loop, float speed) {
        animationState.setAnimation(0, animationName, loop);
        this.speed = speed;
        if (id != null) {
            GameManager.getInstance().getPreferences().putString(id + ".animation", animationName);
            GameManager.getInstance().getPreferences().putBoolean(id + ".loop", loop);
            GameManager.getInstance().getPreferences().putFloat(id + ".speed", speed);
            GameManager.getInstance().getPreferences().flush();
        }
    }

    public String getAnimation() {
        return id != null ? GameManager.getInstance().getPreferences().getString(id + ".animation", null) : null;
    }

    public String getId() {
        return id;
    }
}
