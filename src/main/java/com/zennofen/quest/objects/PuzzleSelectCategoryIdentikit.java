/*
 * Runs an identikit puzzle of three rows, FOREHEAD, FACE and JAW, each stacking four image
 * variants of which one is visible. Left and right arrow images step a row's variant with
 * wrap-around, and after every step `checkSuccess` compares each row's index with the JSON
 * solution. When all three match, `success` disables touch on the whole object and fires the
 * "onSuccess" event. `update` rebuilds the rows at their starting indexes, so it must run before
 * any arrow is clicked or `checkSuccess` is called.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

import java.util.HashMap;

/**
 * Объект головоломки, в которой идет цикличное перелистывание вариантов категорий
 * Для успеха игрок должен совместить правильные варианты категорий
 */

public class PuzzleSelectCategoryIdentikit extends SceneObject {

    private HashMap<Category, Integer> solution;
    /**
     * Starting variant per row; it must lie in 0..3, because the row constructor shows
     * `elements.get(index)` directly.
     */
    private HashMap<Category, Integer> startingIndexes;
    /**
     * Four paths per category; a row's index i selects the image from path i.
     */
    private HashMap<Category, Array<String>> pathImages;
    private Array<PuzzlePart> puzzleParts;
    private Group grPuzzle;

    public PuzzleSelectCategoryIdentikit(JsonValue args, Resources resources) {
        JsonValue jSolution = args.get("solution");
        solution = new HashMap<Category, Integer>();
        solution.put(Category.FOREHEAD, jSolution.getInt(0));
        solution.put(Category.FACE, jSolution.getInt(1));
        solution.put(Category.JAW, jSolution.getInt(2));
        JsonValue jStartingPos = args.get("startingIndexes");
        startingIndexes = new HashMap<Category, Integer>();
        startingIndexes.put(Category.FOREHEAD, jStartingPos.getInt(0));
        startingIndexes.put(Category.FACE, jStartingPos.getInt(1));
        startingIndexes.put(Category.JAW, jStartingPos.getInt(2));
        pathImages = new HashMap<Category, Array<String>>();
        Array<String> pathImageForehead = new Array<String>();
        pathImageForehead.add("gfx/mission/scenes/s43/1_1.png");
        pathImageForehead.add("gfx/mission/scenes/s43/2_1.png");
        pathImageForehead.add("gfx/mission/scenes/s43/3_1.png");
        pathImageForehead.add("gfx/mission/scenes/s43/4_1.png");
        pathImages.put(Category.FOREHEAD, pathImageForehead);
        Array<String> pathImageFace = new Array<String>();
        pathImageFace.add("gfx/mission/scenes/s43/1_2.png");
        pathImageFace.add("gfx/mission/scenes/s43/2_2.png");
        pathImageFace.add("gfx/mission/scenes/s43/3_2.png");
        pathImageFace.add("gfx/mission/scenes/s43/4_2.png");
        pathImages.put(Category.FACE, pathImageFace);
        Array<String> pathImageJaw = new Array<String>();
        pathImageJaw.add("gfx/mission/scenes/s43/1_3.png");
        pathImageJaw.add("gfx/mission/scenes/s43/2_3.png");
        pathImageJaw.add("gfx/mission/scenes/s43/3_3.png");
        pathImageJaw.add("gfx/mission/scenes/s43/4_3.png");
        pathImages.put(Category.JAW, pathImageJaw);
        grPuzzle = new Group();
        addActor(grPuzzle);
    }

    @Override
    public void update() {
        // Rebuilding the rows resets every index to its starting value.
        grPuzzle.clear();
        puzzleParts = new Array<PuzzlePart>();
        // Rows share x = 200 and are stacked from the top at y 255, 128 and 0.
        puzzleParts.add(new PuzzlePart(Category.FOREHEAD, pathImages.get(Category.FOREHEAD), startingIndexes.get(Category.FOREHEAD), new Vector2(200, 255)));
        puzzleParts.add(new PuzzlePart(Category.FACE, pathImages.get(Category.FACE), startingIndexes.get(Category.FACE), new Vector2(200, 128)));
        puzzleParts.add(new PuzzlePart(Category.JAW, pathImages.get(Category.JAW), startingIndexes.get(Category.JAW), new Vector2(200, 0)));
        for (PuzzlePart puzzlePart : puzzleParts) {
            grPuzzle.addActor(puzzlePart);
        }
    }

    public void checkSuccess() {
        for (PuzzlePart puzzlePart : puzzleParts) {
            // `solution.get` returns an Integer and `getIndex` an int, so `!=` unboxes and
            // compares the numbers.
            if (solution.get(puzzlePart.getCategory()) != puzzlePart.getIndex())
                return;
        }
        success();
    }

    public void success() {
        // A disabled group is skipped by hit detection along with its children, so the arrows stop
        // responding once solved.
        setTouchable(Touchable.disabled);
        getEvents().get("onSuccess").execute(this);
    }

    public class PuzzlePart extends Group {

        private Category category;
        private Array<Image> elements;
        private int index;
        /**
         * Number of variants, fixed at construction: four for each row here, and used as the wrap
         * bound in `next` and `previous`.
         */
        private final int count;
        private Vector2 pos;
        private Image butLeft, butRight;

        public PuzzlePart(Category category, Array<String> elements, int startingIndex, Vector2 pos) {
            this.category = category;
            this.elements = new Array<Image>();
            for (String element : elements) {
                this.elements.add(new Image(ResourcesManager.getInstance().getTexture(element)));
            }
            this.index = startingIndex;
            count = elements.size;
            this.pos = pos;
            // Every variant starts hidden and only the current one is shown, which keeps exactly
            // one image visible per row.
            for (Image element : this.elements) {
                element.setVisible(false);
                addActor(element);
            }
            this.elements.get(index).setVisible(true);
            butLeft = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s43/arrow_left.png"));
            // Arrow positions are relative to the row, placing one on each side of the face
            // images.
            butLeft.setPosition(-120, 30);
            butLeft.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound("sfx/handlePaper3.mp3");
                    previous();
                    // `checkSuccess` belongs to the enclosing puzzle, so a click in any row
                    // rechecks all three rows.
                    checkSuccess();
                    super.clicked(event, x, y);
                }
            });
            butRight = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s43/arrow_right.png"));
            butRight.setPosition(260, 30);
            butRight.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound("sfx/handlePaper3.mp3");
                    next();
                    checkSuccess();
                    super.clicked(event, x, y);
                }
            });
            setPosition(pos.x, pos.y);
            addActor(butLeft);
            addActor(butRight);
        }

        public void next() {
            elements.get(index).setVisible(false);
            index++;
            // Wraps forward: from index 3 the step gives 4, which equals `count`, so it becomes 0.
            if (index >= count) index = 0;
            elements.get(index).setVisible(true);
        }

        public void previous() {
            elements.get(index).setVisible(false);
            index--;
            // Wraps backward: from index 0 the step gives -1, so it becomes `count` - 1, which is
            // 3.
            if (index < 0) index = count - 1;
            elements.get(index).setVisible(true);
        }

        public Category getCategory() {
            return category;
        }

        public int getIndex() {
            return index;
        }

    }

    public enum Category {
        FOREHEAD,
        FACE,
        JAW
    }
}
