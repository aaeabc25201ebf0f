/*
 * Runs a connect-the-dots puzzle over sixteen points. Each point the drag newly enters appends its
 * id and a dot to currentPassword, and verificationPassword compares that entry with
 * validPassword. A wrong prefix, an entry that is too long, or lifting the finger resets the
 * points and rebuilds the map through update. A full match marks the puzzle solved and runs the
 * onPuzzleResolved event node. update puts a large drag area under the points, and each point
 * draws itself as active or idle.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.LogManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

import java.util.ArrayList;

/**
 * Simple Map object
 */
public class Map extends SceneObject{

    ArrayList<Point> arrPoint;

    /**
     * Once true, touches no longer add ids or cause resets; update sets it back to false.
     */
    public boolean isPuzzleSolved = false;
    /**
     * Each point adds its id followed by a dot, so this expects the points in the order 1, 2, 5,
     * 8, 9, 10, 13, 16.
     */
    public String validPassword = "1.2.5.8.9.10.13.16.";
    public String currentPassword = "";

    Group mapGroup;
    /**
     * Constructor
     *
     * @param args      Object JsonValue arguments
     * @param resources Object's resources
     *
     */
    public Map(JsonValue args, Resources resources) {
        super();
    }

    /**
     * Besides clearing the entry and the active flags, this rebuilds the whole map through update,
     * which replaces every point and the drag area.
     */
    public void resetAllPoints(){
        currentPassword = "";
        for (Point p : arrPoint){
            p.reset();
        }
        update();
    }

    public void onPuzzleResolved(){
        Node onPuzzleResolved = getEvents().get("onPuzzleResolved");
        onPuzzleResolved.execute(this);
    }

    // the entered sequence must be a prefix of the valid one, otherwise everything is reset
    public void verificationPassword(){
        if (!isPuzzleSolved){
            // Touching 1 and then 2 gives "1.2.", equal to the first four characters of
            // validPassword, so the entry stands; touching 3 next gives "1.2.3.", whose
            // six-character prefix "1.2.5." differs, so everything resets. The length check comes
            // first because substring would throw on an entry longer than validPassword.
            if (currentPassword.length() > validPassword.length()){
                resetAllPoints();
            } else {
                String thisPass = validPassword.substring(0, currentPassword.length());
                if (thisPass.equals(currentPassword)){
                    if (validPassword.length() == currentPassword.length()){
                        isPuzzleSolved = true;
                        onPuzzleResolved();
                    }

                } else {
                    resetAllPoints();
                }
            }
        }
    }

    @Override
    public void update(){


        try {
            // clear removes the previous drag area and points, so each update starts from an empty
            // object.
            clear();
            arrPoint = new ArrayList<Point>();

            mapGroup = new Group();
            // mapGroup stays at this object's origin, so drag coordinates and point centres share
            // one space; its 1000 by 1000 size makes it receive touches anywhere over the map.
            mapGroup.setSize(1000,1000);
            addActor(mapGroup);

            mapGroup.addListener(new DragListener() {
                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // Every point is tested on each drag event; a point adds its id only the first
                    // time the finger enters its 40 px radius.
                    for (Point p : arrPoint){
                        p.isPointPressed(x, y);
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Lifting the finger resets an unsolved map, so the pattern has to be drawn in
                    // one drag.
                    if (!isPuzzleSolved)
                        resetAllPoints();
                }
            });



            isPuzzleSolved = false;
            currentPassword = "";
            arrPoint = new ArrayList<Point>();
            arrPoint.add(new Point(27, 276, 1));
            arrPoint.add(new Point(97, 327, 2));
            arrPoint.add(new Point(131, 216, 3));
            arrPoint.add(new Point(139, 133, 4));
            arrPoint.add(new Point(169, 364, 5));
            arrPoint.add(new Point(288, 77, 6));
            arrPoint.add(new Point(313, 149, 7));
            arrPoint.add(new Point(302, 327, 8));
            arrPoint.add(new Point(363, 258, 9));
            arrPoint.add(new Point(390, 149, 10));
            arrPoint.add(new Point(453, 291, 11));
            arrPoint.add(new Point(470, 183, 12));
            arrPoint.add(new Point(497, 107, 13));
            arrPoint.add(new Point(576, 201, 14));
            arrPoint.add(new Point(569, 287, 15));
            arrPoint.add(new Point(583, 63, 16));

            // Points go in after the drag area, so they are drawn above it; they are untouchable,
            // so touches pass through to mapGroup.
            for (Point p : arrPoint){
                addActor(p);
            }
        } catch (Exception e){
            LogManager.getInstance().err(Map.class, "Error Map.java", e);
        }
    }

    /**
     * One puzzle dot, drawn by hand rather than through children: draw shows the active or idle
     * image depending on isActive.
     */
    class Point extends Group{
        Image imgPointActive;
        Image imgPoint;

        float radius = 40;
        float pointX;
        float pointY;

        Vector2 vecRadius;

        int id; // 1 - 16

        boolean isActive = false;

        Point(float x, float y, int id){
            super();
            setTouchable(Touchable.disabled);
            vecRadius = new Vector2();

            // The centre is offset from the given coordinates: x moves 25 px right and y is
            // flipped against 407, so Point(27, 276, 1) is centred at (52, 131).
            pointX = 25+x;
            pointY = 407-y; // 614-207

            this.id = id;

            imgPointActive = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s39/point_active.png"));
            imgPointActive.setSize(radius*2, radius*2);
            // Both images are 80 px squares centred on the point.
            imgPointActive.setPosition(pointX-radius, pointY-radius);

            imgPoint = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s39/point.png"));
            imgPoint.setSize(radius*2, radius*2);
            imgPoint.setPosition(pointX-radius, pointY-radius);

            setTouchable(Touchable.disabled);
        }

        /**
         * Tests whether (currentX, currentY) lies within the radius of the centre; with the centre
         * at (52, 131), a drag at (80, 150) is about 34 px away and counts. The isActive check
         * stops the id from being appended again while the finger stays on the point, and the
         * entry is verified whether or not the point was hit.
         */
        public boolean isPointPressed(float currentX, float currentY){
            boolean isOnPoint = true;
            vecRadius.set(currentX-pointX, currentY-pointY);
            if (vecRadius.len() <= radius && !isPuzzleSolved) {
                if (!isActive){
                    currentPassword += id +".";
                }
                isActive = true;
                verificationPassword();
            }  else {
                isOnPoint = false;
                verificationPassword();
            }
            return isOnPoint;
        }

        public void reset(){
            isActive = false;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            if (isActive){
                imgPointActive.draw(batch, parentAlpha);
            } else {
                imgPoint.draw(batch, parentAlpha);
            }
        }
    }
}
