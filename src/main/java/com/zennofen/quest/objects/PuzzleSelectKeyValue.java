/*
 * Runs a two-column picker puzzle: one column cycles through key strings and the other through
 * value strings. Both lists, the target index pair and the starting index pair come from the
 * scene's JSON arguments. The constructor only parses this data and creates an empty group; update
 * builds the two PuzzlePart columns and a submit button inside it. Pressing submit calls
 * checkSuccess, which compares each column's current index with the solution for its category and
 * fires onSuccess only when both match.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

import java.util.HashMap;

public class PuzzleSelectKeyValue extends SceneObject {

    public enum Category {
        KEY, VALUE
    }

    /**
     * Stays null until update runs; the submit button that calls checkSuccess is also created only
     * there.
     */
    private Array<PuzzlePart> puzzleParts;
    /**
     * Target index per category, read from the solution array: element 0 is the key index and
     * element 1 the value index. For example, [2, 0] is solved when the key column shows keys[2]
     * and the value column shows values[0].
     */
    private HashMap<Category, Integer> solution;
    private HashMap<Category, Integer> startingIndexes;
    private Array<String> keys, values;

    private Group grPuzzle;

    public PuzzleSelectKeyValue(JsonValue args, Resources resources) {
        JsonValue jSolution = args.get("solution");
        solution = new HashMap<>();
        solution.put(Category.KEY, jSolution.getInt(0));
        solution.put(Category.VALUE, jSolution.getInt(1));

        // Same two-element layout as solution. Each index must lie within its list, because
        // PuzzlePart shows elements.get(startingIndex) straight away.
        JsonValue jStartingPos = args.get("startingIndexes");
        startingIndexes = new HashMap<>();
        startingIndexes.put(Category.KEY, jStartingPos.getInt(0));
        startingIndexes.put(Category.VALUE, jStartingPos.getInt(1));

        keys = new Array<>();
        // Walks the JSON array's linked children in order, so list positions match the indexes
        // used by solution and startingIndexes.
        for (JsonValue key = args.get("keys").child; key != null; key = key.next) {
            keys.add(key.asString());
        }

        values = new Array<>();
        for (JsonValue value = args.get("values").child; value != null; value = value.next) {
            values.add(value.asString());
        }

        // Everything update builds goes inside this one group, so a single clear() drops it all.
        grPuzzle = new Group();
        addActor(grPuzzle);
    }

    @Override
    public void update() {
        // Every call rebuilds both columns from startingIndexes after clearing the group, so a
        // later update resets any selection the player made to the starting entries.
        puzzleParts = new Array<>();
        // The key column sits at x 45 and the value column at x 357, both at y 323; each uses its
        // own pair of arrow texture bases.
        puzzleParts.add(new PuzzlePart(Category.KEY, keys, "gfx/mission/scenes/s44/arrow_2", "gfx/mission/scenes/s44/arrow_1", startingIndexes.get(Category.KEY), new Vector2(45, 323)));
        puzzleParts.add(new PuzzlePart(Category.VALUE, values, "gfx/mission/scenes/s44/arrow_4", "gfx/mission/scenes/s44/arrow_3", startingIndexes.get(Category.VALUE), new Vector2(357, 323)));

        grPuzzle.clear();
        for (PuzzlePart puzzlePart : puzzleParts) {
            grPuzzle.addActor(puzzlePart);
        }

        TextButton.TextButtonStyle butSubmitStyle = new TextButton.TextButtonStyle(
                new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s44/submit.png")).getDrawable(),
                new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s44/submit_down.png")).getDrawable(),
                null, ResourcesManager.getInstance().getUISkin().getFont("diary"));
        com.zennofen.quest.engine.lib.TextButton butSubmit = new com.zennofen.quest.engine.lib.TextButton("PLAY", butSubmitStyle);
        butSubmit.setPosition(138, 20);
        butSubmit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("sfx/butClick1.mp3");
                checkSuccess();
                super.clicked(event, x, y);
            }
        });
        grPuzzle.addActor(butSubmit);
    }

    /**
     * Finds each target by the part's category, so the order of puzzleParts does not matter. The
     * Integer from the map is unboxed and compared numerically with getIndex. Returns at the first
     * mismatch without firing anything.
     */
    public void checkSuccess() {
        for (PuzzlePart puzzlePart : puzzleParts) {
            if (solution.get(puzzlePart.getCategory()) != puzzlePart.getIndex()) {
                return;
            }
        }

        success();
    }

    public void success() {
        // Expects the object's event map to hold an onSuccess entry; this object is passed as the
        // context.
        getEvents().get("onSuccess").execute(this);
    }

    /**
     * One column: a label with the current element and two arrow buttons that step backward and
     * forward through the list, wrapping at both ends.
     */
    public class PuzzlePart extends Group {

        private Category category;

        private Array<String> elements;
        private int index;
        /**
         * Captured once at construction; next and previous wrap on this size, so the list should
         * not change size afterwards.
         */
        private final int count;

        private Label label;

        public PuzzlePart(Category category, Array<String> elements, String pathButUp, String pathButDown, int startingIndex, Vector2 pos) {
            this.category = category;
            this.elements = elements;
            this.index = startingIndex;
            this.count = elements.size;

            setPosition(pos.x, pos.y);

            label = new Label("", ResourcesManager.getInstance().getUISkin(), "labelDiary");
            label.setFontScale(0.8F);
            addActor(label);

            label.setText(elements.get(index));

            Button.ButtonStyle butUpStyle = new Button.ButtonStyle(
                    new Image(ResourcesManager.getInstance().getTexture(pathButUp + ".png")).getDrawable(),
                    new Image(ResourcesManager.getInstance().getTexture(pathButUp + "_1.png")).getDrawable(), null);
            Button butUp = new Button(butUpStyle);
            // Both buttons sit below the label: the button built from pathButUp, at (-10, -155),
            // steps back; the one built from pathButDown, at (120, -155), steps forward.
            butUp.setPosition(-10, -155);
            butUp.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound("sfx/butClick1.mp3");
                    previous();
                    super.clicked(event, x, y);
                }
            });
            addActor(butUp);

            Button.ButtonStyle butDownStyle = new Button.ButtonStyle(
                    new Image(ResourcesManager.getInstance().getTexture(pathButDown + ".png")).getDrawable(),
                    new Image(ResourcesManager.getInstance().getTexture(pathButDown + "_1.png")).getDrawable(), null);
            Button butDown = new Button(butDownStyle);
            butDown.setPosition(120, -155);
            butDown.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound("sfx/butClick1.mp3");
                    next();
                    super.clicked(event, x, y);
                }
            });
            addActor(butDown);
        }

        /**
         * Wraps past the end: with 3 elements, index 2 becomes 3, which is >= count, so it returns
         * to 0.
         */
        public void next() {
            index++;
            if (index >= count) {
                index = 0;
            }

            label.setText(elements.get(index));
        }

        /**
         * Wraps below zero: index 0 becomes -1 and is reset to count - 1, which is 2 for 3
         * elements.
         */
        public void previous() {
            index--;
            if (index < 0) {
                index = count - 1;
            }

            label.setText(elements.get(index));
        }

        public Category getCategory() {
            return category;
        }

        public int getIndex() {
            return index;
        }
    }

}
