/*
 * Plays a looping five-frame flame animation and fires the object's onComplete event once it has
 * been drawn for two seconds. update loads the frame images and shows only the first. draw then
 * advances both timers by the frame time, shows the next image every 0.05 s and runs the
 * onComplete event node once each time the count starts. update and show both restart the
 * two-second count.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

/**
 * Animated flame object
 */
public class Flame extends SceneObject{

    private Image f1;
    private Image f2;
    private Image f3;
    private Image f4;
    private Image f5;

    /**
     * Seconds per animation frame; the five frames cycle every 0.25 s.
     */
    private float TIME = 0.05f;
    private float COMPLETE_TIME = 2f;

    private float currentCompleteTimer = 0;
    private float currentTimer = 0;
    /**
     * Constructor
     *
     * @param args      Object JsonValue arguments
     * @param resources Object's resources
     */
    public Flame(JsonValue args, Resources resources) {
        super();
        // The y in the data is measured from the top of the screen, so it is flipped against
        // SCREEN_HEIGHT; with xy [100, 200] and a height of 720 the object sits at (100, 520).
        setPosition(args.get("xy").getFloat(0), Configuration.SCREEN_HEIGHT-args.get("xy").getFloat(1));
    }

    @Override
    public void update(){
        // Frames from an earlier update are removed first, so repeated updates do not stack
        // images.
        if (f1 != null)
            f1.remove();

        if (f2 != null)
            f2.remove();

        if (f3 != null)
            f3.remove();

        if (f4 != null)
            f4.remove();

        if (f5 != null)
            f5.remove();

        f1 = new Image((Texture) ResourcesManager.getInstance().get("gfx/mission/scenes/s14/flame1.png"));
        addActor(f1);

        f2 = new Image((Texture) ResourcesManager.getInstance().get("gfx/mission/scenes/s14/flame2.png"));
        f2.setVisible(false);
        addActor(f2);

        f3 = new Image((Texture) ResourcesManager.getInstance().get("gfx/mission/scenes/s14/flame3.png"));
        f3.setVisible(false);
        addActor(f3);

        f4 = new Image((Texture) ResourcesManager.getInstance().get("gfx/mission/scenes/s14/flame4.png"));
        f4.setVisible(false);
        addActor(f4);

        f5 = new Image((Texture) ResourcesManager.getInstance().get("gfx/mission/scenes/s14/flame5.png"));
        f5.setVisible(false);
        addActor(f5);

        // Starting the count at 0 means onComplete fires again two seconds after every update.
        currentCompleteTimer = 0;
    }

    /**
     * Runs the script node stored under onComplete in this object's events, passing this object.
     */
    public void onComplete(){
        Node onComplete = getEvents().get("onComplete");
        onComplete.execute(this);
        Gdx.app.log("THIS ", "COMEPLETETETESRE");
    }

    @Override
    public void show(Boolean isPermanently) {
        super.show(isPermanently);

        currentCompleteTimer = 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The timers use the frame time read while drawing, so nothing advances while the object
        // is hidden and not drawn.
        currentTimer += Gdx.graphics.getDeltaTime();
        currentCompleteTimer += Gdx.graphics.getDeltaTime();
        // onComplete fires once; only update() and show() start the completion timer again.
        if (currentCompleteTimer >= COMPLETE_TIME){
            // Negative infinity keeps the sum below COMPLETE_TIME however long the object is
            // drawn.
            currentCompleteTimer = Float.NEGATIVE_INFINITY;
            onComplete();
        }
        // cycle through the five flame frames
        if (currentTimer >= TIME){
            if (f1 != null) {
                if (f1.isVisible()) {
                    f1.setVisible(false);
                    f2.setVisible(true);
                } else if (f2.isVisible()) {
                    f2.setVisible(false);
                    f3.setVisible(true);
                } else if (f3.isVisible()) {
                    f3.setVisible(false);
                    f4.setVisible(true);
                } else if (f4.isVisible()) {
                    f4.setVisible(false);
                    f5.setVisible(true);
                } else if (f5.isVisible()) {
                    f5.setVisible(false);
                    f1.setVisible(true);
                }
            }
            // Resetting to 0 instead of subtracting TIME drops the overshoot, so at most one frame
            // advances per draw, even after a long pause.
            currentTimer = 0;
        }
    }
}
