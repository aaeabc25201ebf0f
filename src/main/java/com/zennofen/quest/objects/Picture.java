/*
 * Builds a painting scene whose three dust layers fade as the player drags a rag image over them,
 * and fires the scene's onPuzzleResolved event once they are wiped. update() builds all the child
 * images and attaches the drag listener. The constructor builds nothing, so update() must run
 * before any drag. On each drag event the listener tests the rag's centre against three fixed
 * rectangles and lowers the alpha of each matching layer. After a reduction it checks whether the
 * puzzle is resolved, and then it moves the rag and clamps it. isPuzzleSolved is shared between
 * the listener and update(), so the event fires once per rebuild.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

/**
 * Картина
 */
public class Picture extends SceneObject
{
    /**
     * Set when the puzzle is resolved, so onPuzzleResolved runs once; update() clears it.
     */
    public boolean isPuzzleSolved = false;
    /**
     * Alpha removed per drag event and per pixel of the previous touch point's x within the rag: a
     * touch 100 px from the rag's left edge takes 0.05 off a dust layer's alpha on each step.
     */
    public float delta = .0005f;
    public float maxVisibility = .2f;

    /**
     * The constructor ignores args and resources; every child is created in update().
     */
    public Picture(JsonValue args, Resources resources)
    {
    }

    /**
     * Runs once until update() rebuilds the puzzle. The events must hold an "onPuzzleResolved"
     * entry.
     */
    public void onPuzzleResolved()
    {
        if (isPuzzleSolved)
            return;
        isPuzzleSolved = true;
        getEvents().get("onPuzzleResolved").execute(this);
    }

    @Override
    public void update()
    {
        // Emptying the group first keeps repeated update() calls from stacking another full set of
        // images.
        clear();
        isPuzzleSolved = false;

        imgBg = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s60/kartina.png"));
        imgBg.setPosition(0, 0);
        imgBg.setTouchable(Touchable.disabled);
        addActor(imgBg);
        addActor(imgBg);

        imgDust1 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s60/02.png"));
        imgDust1.setPosition(1, 13);
        addActor(imgDust1);

        imgDust2 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s60/01.png"));
        imgDust2.setPosition(1, 209);
        addActor(imgDust2);

        imgDust3 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s60/03.png"));
        imgDust3.setPosition(339, 1);
        addActor(imgDust3);

        imgFrame = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s60/frame.png"));
        imgFrame.setPosition(0, 0);
        imgFrame.setTouchable(Touchable.disabled);
        addActor(imgFrame);

        // The rag and its listener exist only when the saved preference ragTurpentine.status is 2;
        // otherwise the dust layers are drawn but nothing can wipe them.
        if (GameManager.getInstance().getPreferences().getInteger("ragTurpentine.status", 0) == 2)
        {
            imgWadding = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/inventory/ragTurpentine.png"));
            imgWadding.setVisible(true);
            imgWadding.addListener(new DragListener()
            {
                public void touchDragged (InputEvent event, float x, float y, int pointer)
                {
                    // The zone tests use the rag's centre before this event's move is applied, so
                    // they lag the pointer by one drag step.
                    float curX = imgWadding.getX() + imgWadding.getWidth() / 2;
                    float curY = imgWadding.getY() + imgWadding.getHeight() / 2;

                    // Dust 1 zone: centre x 0–250, y 0–250. The zones are tested independently, so
                    // a centre at (100, 245) also lies in the dust 2 zone and wipes both layers in
                    // one event.
                    if (curX >= 0 && curX <= 250 && curY >= 0 && curY <= 250)
                    {
                        if (imgDust1.getColor().a > 0)
                        {
                            // getDragX() is read before super.touchDragged updates it, so it holds
                            // the previous drag event's x in the rag's own coordinates.
                            imgDust1.setColor(1, 1, 1, imgDust1.getColor().a - Math.abs(getDragX() * delta));
                            // After dust 1 or dust 2 is reduced, resolution needs all three alphas
                            // at or below zero.
                            if (imgDust1.getColor().a <= 0 && imgDust2.getColor().a <= 0 && imgDust3.getColor().a <= 0)
                                onPuzzleResolved();
                        }
                    }

                    // Dust 2 zone: centre x 0–250, y 240–380.
                    if (curX >= 0 && curX <= 250 && curY >= 240 && curY <= 380)
                    {
                        if (imgDust2.getColor().a > 0)
                        {
                            imgDust2.setColor(1, 1, 1, imgDust2.getColor().a - Math.abs(getDragX() * delta));
                            if (imgDust1.getColor().a <= 0 && imgDust2.getColor().a <= 0 && imgDust3.getColor().a <= 0)
                                onPuzzleResolved();
                        }
                    }
                    // Dust 3 zone, on the right: centre x 410–620, y 0–250.
                    if (curX >= 410 && curX <= 620 && curY >= 0 && curY <= 250)
                    {
                        if (imgDust3.getColor().a > 0)
                        {
                            imgDust3.setColor(1, 1, 1, imgDust3.getColor().a - Math.abs(getDragX() * delta));
                            // After dust 3 is reduced, every layer only has to be at or below
                            // maxVisibility (0.2), not zero.
                            if (imgDust1.getColor().a <= maxVisibility && imgDust2.getColor().a <= maxVisibility && imgDust3.getColor().a <= maxVisibility)
                                onPuzzleResolved();
                        }
                    }
                    // x, y and the touch-down point are both in the rag's own coordinates, so
                    // moving by their difference keeps the grabbed spot under the pointer.
                    imgWadding.moveBy(x - getTouchDownX(), y - getTouchDownY());

                    // The four clamps keep the whole rag inside 644 × 382. For example, a rag 100
                    // wide pushed to x 600 is set back to x 544.
                    if (imgWadding.getX() < 0)
                        imgWadding.setX(0);

                    if (imgWadding.getX() + imgWadding.getWidth() > 644)
                        imgWadding.setX(644 - imgWadding.getWidth());

                    if (imgWadding.getY() + imgWadding.getHeight() > 382)
                        imgWadding.setY(382 - imgWadding.getHeight());

                    if (imgWadding.getY() < 0)
                        imgWadding.setY(0);

                    // Must run so DragListener keeps tracking the drag and getDragX() stays
                    // current.
                    super.touchDragged(event, x, y, pointer);
                }
            });

            addActor(imgWadding);
        }
    }
    /**
     * The images are rebuilt by every update(), and the rag's listener reads the dust fields each
     * time it fires.
     */
    Image imgBg, imgDust1, imgDust2, imgDust3, imgFrame, imgWadding;
}
