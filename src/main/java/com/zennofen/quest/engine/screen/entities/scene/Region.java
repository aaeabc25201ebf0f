/*
 * Defines a polygon hit area in a scene, built from a rectangle, a vertex list or JSON; the
 * actor's bounds are the polygon's bounding rectangle. hit tests the exact polygon, while contains
 * tests only that rectangle. With a "pointer" entry in the JSON, it also loads a Spine skeleton
 * and plays a looping animation, advanced in act and drawn in draw; without one, the region draws
 * nothing and only takes touches.
 */
package com.zennofen.quest.engine.screen.entities.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class Region extends SceneObject {

    private Polygon polygon;
    private Rectangle rect;
    private ShapeRenderer shapeRenderer;
//-----------------
    String atlas = "gfx/mission/scenes/navigation/skeleton.atlas";
    String jsonData = "gfx/mission/scenes/navigation/skeleton.json";

    TextureAtlas textureAtlas;
    SkeletonJson skeletonJson;
    SkeletonData skeletonData;
    Skeleton skeleton;
    AnimationStateData stateData;
    private AnimationState animationState;


    SkeletonRenderer render;

    //-----------------

    public Region(float x, float y, float width, float height) {
        initRegion(new float[]{x, y, x + width, y + height}, false);
    }

    public Region(float x, float y, float width, float height, boolean isInvertY) {
        // The second corner subtracts height, and both Y values are then flipped against the
        // screen height when isInvertY is set.
        initRegion(new float[]{x, y, x + width, y - height}, isInvertY);
    }

    public Region(JsonValue args, Resources resources) {

        // pointer animation

        JsonValue pointer = args.get("pointer");
        //set pointer animation
        if (pointer != null) {
            ResourcesManager.getInstance().load(atlas, TextureAtlas.class);
            // finishLoading blocks until every queued asset is loaded, so the atlas is ready for
            // get on the next line.
            ResourcesManager.getInstance().finishLoading();
            textureAtlas = ResourcesManager.getInstance().get(atlas, TextureAtlas.class);
            skeletonJson = new SkeletonJson(textureAtlas);

            skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal(jsonData));
            skeleton = new Skeleton(skeletonData);
            skeleton.setX(200);
            skeleton.setY(200);
            stateData = new AnimationStateData(skeletonData);
            animationState = new AnimationState(stateData);
            // Track 0 loops the animation named "animation" from the skeleton JSON.
            animationState.setAnimation(0, "animation", true);
            render = new SkeletonRenderer();
            skeleton.setX(pointer.getFloat(0));
            // pointer holds [x, y], with y measured from the top of the screen.
            skeleton.setY(Configuration.SCREEN_HEIGHT - pointer.getFloat(1));
        }

        JsonValue value = args.get("vertices");
        if (value != null) {
            JsonValue v = value.child();
            // Vertices are a flat list x0, y0, x1, y1, ... with y from the top; exactly four
            // values are read as two corners instead.
            float[] vertices = new float[value.size];
            for (int i = 0; v != null; v = v.next(), i++) {
                vertices[i] = v.asFloat();
            }
            initRegion(vertices, true);
        } else {
            // Without "vertices", the args must hold "bounds", read as [x, y, width, height].
            value = args.get("bounds");
            JsonValue v = value.child();
            float[] bounds = new float[value.size];
            for (int i = 0; v != null; v = v.next(), i++) {
                bounds[i] = v.asFloat();
            }
            // For example, bounds [100, 50, 200, 80] give corners (100, 50) and (300, -30) before
            // the Y flip.
            initRegion(new float[]{bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] - bounds[3]}, true);
        }
    }

    public Region(float[] arVertices) {
        initRegion(arVertices, false);
    }

    private void initRegion(float[] vertices, boolean isInvertY) {
        polygon = new Polygon(getVerticesFromArgs(vertices, isInvertY));
        rect = polygon.getBoundingRectangle();
        // The polygon keeps these coordinates, which are in the parent's space, and the actor is
        // placed over its bounding box.
        setBounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void updateAnimationState(float deltaTime) {
        if (animationState != null && skeleton != null) {
            animationState.update(deltaTime);
            animationState.apply(skeleton);
            // Bone world positions are recomputed after the pose is applied, so draw renders this
            // frame's pose.
            skeleton.updateWorldTransform();
        }
    }



    private float[] getVerticesFromArgs(float[] vertices, boolean isInvertY) {
        float[] arV;
        //if bounds - convert to seq of coordinates
        if (vertices.length == 4) {
            arV = new float[]{
                vertices[0], vertices[1],
                vertices[0], vertices[3],
                vertices[2], vertices[3],
                vertices[2], vertices[1]
            };
        } else {
            // The array is not copied, so the flip below writes into the caller's array.
            arV = vertices;
        }
        if (isInvertY) {
            //flip every Y coordinate
            for (int i = 0; i < arV.length; i++) {
                // Odd indices hold Y; with a screen height of 720, y = 50 becomes 670.
                if (i % 2 != 0) {
                    arV[i] = Configuration.SCREEN_HEIGHT - arV[i];
                }
            }
        }

        return arV;
    }

    @Override
    public void update() {

    }

    public boolean contains(float x, float y) {
        // Coarser than hit: this tests the bounding rectangle, in parent coordinates.
        return rect.contains(x, y);
    }

    @Override
    public void act(float delta) {
        updateAnimationState(delta);
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only the pointer skeleton is drawn, so plain regions are invisible.
        if (isVisible() && skeleton != null) {
            skeleton.getColor().a = parentAlpha;
            render.draw(batch, skeleton);

        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // When touchability matters, a region that is not enabled lets touches pass through.
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        if (polygon == null) return null;
        // x and y are local to the actor, and adding its position gives parent coordinates to
        // match the polygon. With the actor at (100, 670), a touch at (10, 5) tests (110, 675).
        return polygon.contains(getX() + x, getY() + y) ? this : null;

    }

    public Polygon getPolygon() {
        return polygon;
    }
}
