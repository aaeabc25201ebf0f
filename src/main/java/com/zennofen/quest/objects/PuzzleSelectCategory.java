/*
 * Runs a drag-and-drop puzzle of nine images split into three categories, HOLDER, STONE and FACET,
 * each with variants 0..2. When an image is released, `checkPlaced` tests whether its centre lies
 * in `regionPlace`. If it does, the image snaps to its placed position and pushes out any image of
 * the same category already placed. `checkSuccess` fires the "onSuccess" event once each category
 * has a placed image whose variant index matches the JSON solution. `update` rebuilds all images
 * at their start positions and forgets earlier placements.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;
import com.zennofen.quest.engine.screen.entities.scene.Region;

import java.util.HashMap;

/**
 * Объект головоломки, в которой совмещаются 3 категории(элемента), каждая из которых имеет несколько вариантов
 * Для успеха игрок должен совместить правильные варианты категорий в отведенной области
 */

public class PuzzleSelectCategory extends SceneObject {

    /**
     * Holds at most one placed image per category, so a size of 3 means every category is filled.
     */
    private HashMap<Category, Element> currentMap;
    /**
     * Required variant index per category, taken from positions 0..2 of the JSON "solution" array.
     */
    private HashMap<Category, Integer> solution;
    private Array<Element> elements;
    private Group grElements;
    private Region regionPlace;

    public PuzzleSelectCategory(JsonValue args, Resources resources) {
        solution = new HashMap<Category, Integer>();
        JsonValue jSolution = args.get("solution");
        solution.put(Category.HOLDER, jSolution.getInt(0));
        solution.put(Category.STONE, jSolution.getInt(1));
        solution.put(Category.FACET, jSolution.getInt(2));
        // The drop zone: `checkPlaced` tests image centres against it.
        regionPlace = new Region(170,50,330,300);
        addActor(regionPlace);
        // Added after the region, so scene2d draws the images above it.
        grElements = new Group();
        addActor(grElements);
    }

    @Override
    public void update() {
        // Each image is given its category, its variant index, a start position and the position
        // it snaps to once placed.
        elements = new Array<Element>();
        elements.add(new Element(Category.HOLDER, "gfx/mission/scenes/s42/ukrashenie_1.png", 0, new Vector2(-10, 100), new Vector2(240, 50)));
        elements.add(new Element(Category.HOLDER, "gfx/mission/scenes/s42/ukrashenie_2.png", 1, new Vector2(-10, 220), new Vector2(250, 20)));
        elements.add(new Element(Category.HOLDER, "gfx/mission/scenes/s42/ukrashenie_3.png", 2, new Vector2(-10, 0), new Vector2(240, 40)));
        elements.add(new Element(Category.STONE, "gfx/mission/scenes/s42/ukrashenie_4.png", 0, new Vector2(150, -20), new Vector2(277, 67)));
        elements.add(new Element(Category.STONE, "gfx/mission/scenes/s42/ukrashenie_5.png", 1, new Vector2(250, -20), new Vector2(267, 80)));
        elements.add(new Element(Category.STONE, "gfx/mission/scenes/s42/ukrashenie_6.png", 2, new Vector2(365, -20), new Vector2(278, 47)));
        elements.add(new Element(Category.FACET, "gfx/mission/scenes/s42/ukrashenie_7.png", 0, new Vector2(520, 160), new Vector2(290, 165)));
        elements.add(new Element(Category.FACET, "gfx/mission/scenes/s42/ukrashenie_8.png", 1, new Vector2(430, -20), new Vector2(210, 160)));
        elements.add(new Element(Category.FACET, "gfx/mission/scenes/s42/ukrashenie_9.png", 2, new Vector2(470, 250), new Vector2(260, 160)));
        // A fresh map, together with clearing the group, means re-running `update` drops all
        // earlier placements.
        currentMap = new HashMap<Category, Element>();
        grElements.clear();
        for (Element element : elements) {
            grElements.addActor(element);
        }
    }

    public void checkPlaced(Element element) {
        // The test uses the image centre rather than the touch point, so an image counts as inside
        // when more than its middle is over the zone.
        if (regionPlace.contains(element.getXFromCenter(), element.getYFromCenter())) {
            // `put` returns the image that held this category before, and that image goes back to
            // its start so only one variant per category stays placed.
            Element oldElement = currentMap.put(element.getCategory(), element);
            if (oldElement != null) oldElement.unPlace();
            element.place();
            checkSuccess();
        } else element.unPlace();
    }

    public void checkSuccess() {
        // Fewer than three entries means some category has nothing placed yet.
        if (currentMap.size() < 3) return;
        for (HashMap.Entry<Category, Element> category : currentMap.entrySet()) {
            // `solution.get` returns an Integer and `getIndex` an int, so `!=` unboxes and
            // compares the numbers.
            if (solution.get(category.getKey()) != category.getValue().getIndex())
                return;
        }
        success();
    }

    public void success() {
        getEvents().get("onSuccess").execute(this);
    }

    public class Element extends Image {

        /**
         * Variant number within its category, compared against `solution`.
         */
        private final int index;
        private Category category;
        private boolean isPlaced;
        private Vector2 placePos, startPos;

        public Element(Category category, String image, int index, Vector2 startPos, Vector2 placePos) {
            super(ResourcesManager.getInstance().getTexture(image));
            this.category = category;
            this.index = index;
            this.startPos = startPos;
            this.placePos = placePos;
            setPosition(startPos.x, startPos.y);
            addListener(new DragListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false declines the touch, so a placed image cannot be dragged
                    // until another of its category pushes it back to its start.
                    if (isPlaced) return false;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // `x` and `y` are local to the image, so moving by their offset from the press
                    // point keeps the grabbed spot under the pointer; pressing at (10, 20) and
                    // dragging to (15, 18) moves the image by (5, -2).
                    moveBy(x - getTouchDownX(), y - getTouchDownY());
                    super.touchDragged(event, x, y, pointer);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Runs on every release of an accepted touch, including a tap with no
                    // movement.
                    checkPlaced(Element.this);
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        public float getXFromCenter() {
            // Centre in the parent's coordinates: left edge plus half the width.
            return getX() + getWidth() / 2;
        }

        public float getYFromCenter() {
            return getY() + getHeight() / 2;
        }

        public void place() {
            // Placing plays a click sound, while `unPlace` is silent.
            AudioManager.getInstance().playSound("sfx/butClick1.mp3");
            setPosition(placePos.x, placePos.y);
            isPlaced = true;
        }

        public void unPlace() {
            setPosition(startPos.x, startPos.y);
            isPlaced = false;
        }

        public Category getCategory() {
            return category;
        }

        public int getIndex() {
            return index;
        }

    }

    public enum Category {
        HOLDER,
        STONE,
        FACET
    }
}
