/*
 * Runs a puzzle of three star images that the player turns by dragging until each matches a target
 * angle from the scene's JSON arguments. The constructor reads targets, start angles and the
 * tolerance, and `update` builds the stars hidden, so `update` must run before `act` or
 * `checkSuccess` can use `puzzleParts`. `act` shows each star once its preference status reads 2.
 * Each drag turns a star by the change in the pointer's angle around the star's centre, and
 * releasing it calls `checkSuccess`. When every star is within tolerance, `success` snaps them to
 * their targets, locks them and fires the "onSuccess" event.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

import java.util.HashMap;

/**
 * Объект головоломки, в которой игрок поворачивает 3 звезды до нужного угла
 * Звезды появляются, когда соответствующий статус в настройках равен 2, условия задаются в конструкторе
 */

public class PuzzleRotateStars extends SceneObject {

    /**
     * Filled by `update` in the order ELEMENT_1, ELEMENT_2, ELEMENT_3, and `act` reads it by index
     * 0..2 in the same order.
     */
    private Array<PuzzlePart> puzzleParts;
    /**
     * Target rotation in degrees for each star, taken from positions 0..2 of the JSON "solution"
     * array.
     */
    private HashMap<Category, Integer> solution;
    /**
     * Rotation in degrees that each star gets whenever `update` builds it.
     */
    private HashMap<Category, Integer> startingCondition;
    private Group grPuzzle;
    /**
     * Allowed deviation in degrees on either side of a target; with target 90 and range 10, any
     * rotation from 80 to 100 passes.
     */
    private float rangeForSuccess;
    /**
     * Latches so each star is revealed at most once between calls to `update`, which resets them.
     */
    private boolean element1IsPlaced, element2IsPlaced, element3IsPlaced;

    public PuzzleRotateStars(JsonValue args, Resources resources) {
        // Both JSON arrays must hold at least three entries, because indexes 0..2 are read without
        // checks.
        JsonValue jSolution = args.get("solution");
        solution = new HashMap<Category, Integer>();
        solution.put(Category.ELEMENT_1, jSolution.getInt(0));
        solution.put(Category.ELEMENT_2, jSolution.getInt(1));
        solution.put(Category.ELEMENT_3, jSolution.getInt(2));
        JsonValue jStartingPos = args.get("startingCondition");
        startingCondition = new HashMap<Category, Integer>();
        startingCondition.put(Category.ELEMENT_1, jStartingPos.getInt(0));
        startingCondition.put(Category.ELEMENT_2, jStartingPos.getInt(1));
        startingCondition.put(Category.ELEMENT_3, jStartingPos.getInt(2));
        rangeForSuccess = args.getFloat("rangeForSuccess");
        // Stars live in their own group so `update` can clear and refill them without touching
        // other children of this object.
        grPuzzle = new Group();
        addActor(grPuzzle);
    }

    @Override
    public void update() {
        // New stars are built on every call, so rotations from earlier play are dropped and each
        // star returns to its starting angle.
        puzzleParts = new Array<PuzzlePart>();
        puzzleParts.add(new PuzzlePart(Category.ELEMENT_1, "gfx/mission/scenes/s45/star.png", startingCondition.get(Category.ELEMENT_1), new Vector2(25, 101)));
        puzzleParts.add(new PuzzlePart(Category.ELEMENT_2, "gfx/mission/scenes/s45/star.png", startingCondition.get(Category.ELEMENT_2), new Vector2(242, 101)));
        puzzleParts.add(new PuzzlePart(Category.ELEMENT_3, "gfx/mission/scenes/s45/star.png", startingCondition.get(Category.ELEMENT_3), new Vector2(462, 101)));
        // Clearing first stops repeated calls from stacking duplicate stars.
        grPuzzle.clear();
        for (PuzzlePart puzzlePart : puzzleParts) {
            grPuzzle.addActor(puzzlePart);
        }
        element1IsPlaced = false;
        element2IsPlaced = false;
        element3IsPlaced = false;
        // All stars start hidden, and `act` shows them as their statuses reach 2.
        puzzleParts.get(0).setVisible(false);
        puzzleParts.get(1).setVisible(false);
        puzzleParts.get(2).setVisible(false);
    }

    @Override
    public void act(float delta) {
        // The preference is read every frame until it reads 2, and after that the latch skips the
        // lookup; `act` never hides a star again.
        if (!element1IsPlaced && GameManager.getInstance().getPreferences().getInteger("puzzleStar1.status") == 2) {
            puzzleParts.get(0).setVisible(true);
            element1IsPlaced = true;
        }
        if (!element2IsPlaced && GameManager.getInstance().getPreferences().getInteger("puzzleStar2.status") == 2) {
            puzzleParts.get(1).setVisible(true);
            element2IsPlaced = true;
        }
        if (!element3IsPlaced && GameManager.getInstance().getPreferences().getInteger("puzzleStar3.status") == 2) {
            puzzleParts.get(2).setVisible(true);
            element3IsPlaced = true;
        }
        super.act(delta);
    }

    /**
     * Returns at the first star outside its range, so `success` runs only when all three pass.
     * Hidden stars are checked as well.
     */
    public void checkSuccess() {
        for (PuzzlePart puzzlePart : puzzleParts) {
            float rotate = puzzlePart.getRotation();
            float successRotate = solution.get(puzzlePart.getCategory());
            Gdx.app.log(puzzlePart.getCategory().toString(), "" + rotate);
            // Angles just under a full turn become negative, so 355 is read as -5 and passes a
            // target of 0 with range 10; values in (350, 360] map to (-10, 0].
            if (rotate > 350) rotate -= 360;
            // Both bounds are inclusive: a rotation exactly at target ± range still passes.
            if (rotate > successRotate + rangeForSuccess || rotate < successRotate - rangeForSuccess)
                return;
        }
        success();
    }

    public void success() {
        for (PuzzlePart puzzlePart : puzzleParts) {
            // Snapping to the exact target hides any leftover tolerance offset, and disabling
            // touch stops later drags from moving a solved star.
            puzzlePart.setRotation(solution.get(puzzlePart.getCategory()));
            puzzlePart.setTouchable(Touchable.disabled);
        }
        getEvents().get("onSuccess").execute(this);
    }

    public class PuzzlePart extends Image {

        private Category category;

        public PuzzlePart(Category category, String pathImg, int startingRotate, Vector2 pos) {
            super(ResourcesManager.getInstance().getTexture(pathImg));
            this.category = category;
            setPosition(pos.x, pos.y);
            // The origin is set to the image centre so `setRotation` and `rotateBy` turn the star
            // in place.
            setOrigin(getWidth() / 2, getHeight() / 2);
            setRotation(startingRotate);
            addListener(new DragListener() {

                // `pos1` is the pointer vector from the pivot at the previous drag step, and
                // `pos2` is the vector at the current step.
                private Vector2 pos1 = new Vector2(), pos2 = new Vector2();
                // The pivot is the star's origin in stage coordinates, taken when each drag starts,
                // so it matches the stage points of the drag. Drag angles are measured around it.
                private Vector2 tmpCenter = new Vector2();

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.getInstance().playSound("sfx/butClick1.mp3");
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {
                    localToStageCoordinates(tmpCenter.set(getOriginX(), getOriginY()));
                    pos1.set(event.getStageX(), event.getStageY()).sub(tmpCenter);
                    super.dragStart(event, x, y, pointer);
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    pos2.set(event.getStageX(), event.getStageY()).sub(tmpCenter);
                    // `Vector2.angle()` returns degrees in [0, 360), so `Math.abs` leaves it
                    // unchanged; if the pointer moves from 30° to 40°, `da` is -10 and
                    // `rotateBy(10)` turns the star 10° counter-clockwise with the pointer.
                    float da = Math.abs(pos1.angle()) - Math.abs(pos2.angle());
                    // A step that crosses the 0/360 line, such as 355° to 5° (`da` = 350), is
                    // ignored so the star does not spin a full turn; that small step is lost.
                    if(da>-100 && da < 100){
                        rotateBy(-da);
                        // Rotation is held in [0, 360] by snapping rather than by modulo, so a
                        // value of 362 becomes 0 and the 2° overshoot is dropped.
                        if (getRotation() > 360) setRotation(0);
                        else if (getRotation() < 0) setRotation(360);
                    }
                    // `pos1` moves on even after a skipped step, so the next change is measured
                    // from the pointer's current point.
                    pos1.set(pos2);
                    super.drag(event, x, y, pointer);
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    AudioManager.getInstance().playSound("sfx/butClick1.mp3");
                    // Success is checked only when a drag ends, not on each step.
                    checkSuccess();
                    super.dragStop(event, x, y, pointer);
                }
            });
        }

        public Category getCategory() {
            return category;
        }
    }

    public enum Category {
        ELEMENT_1,
        ELEMENT_2,
        ELEMENT_3
    }
}
