/*
 * Runs a five-piece assembly puzzle with fixed start positions: pieces are dragged inside a 644 ×
 * 400 area and lock when released near their targets. update() removes any previous pieces and
 * recreates them at their start spots, each with the single shared drag listener. While dragging,
 * the listener moves the piece with the pointer and pushes it back inside the area's edges. On
 * release it looks up the piece's target by name, snaps and disables the piece if it is within 20
 * units, then checks whether all five are disabled. When they are, onPuzzleResolved runs the
 * scene's event.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

import java.util.HashMap;

public class PuzzleMedicine extends SceneObject
{
    /**
     * Nothing is read from args; update() builds the scene.
     */
    public PuzzleMedicine(JsonValue args, Resources resources)
    {
    }

    public void onPuzzleResolved()
    {
        getEvents().get("onPuzzleResolved").execute(this);
    }

    @Override
    public void update()
    {
        // Removing the old pieces first means a rebuild starts with five fresh, touchable pieces
        // and no stacked duplicates.
        if (part01 != null) part01.remove();
        if (part02 != null) part02.remove();
        if (part03 != null) part03.remove();
        if (part04 != null) part04.remove();
        if (part05 != null) part05.remove();

        part01 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s51/part01.png"));
        // The actor name is the lookup key for targetPositions.
        part01.setName("part01");
        part01.setPosition(345, 250);
        part01.addListener(dragListener);
        addActor(part01);

        part02 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s51/part02.png"));
        part02.setName("part02");
        part02.setPosition(42, 250);
        part02.addListener(dragListener);
        addActor(part02);

        part03 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s51/part03.png"));
        part03.setName("part03");
        part03.setPosition(494, 250);
        part03.addListener(dragListener);
        addActor(part03);

        part04 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s51/part04.png"));
        part04.setName("part04");
        part04.setPosition(369, 1);
        part04.addListener(dragListener);
        addActor(part04);

        part05 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s51/part05.png"));
        part05.setName("part05");
        part05.setPosition(14, 9);
        part05.addListener(dragListener);
        addActor(part05);
    }

    private Image part01;
    private Image part02;
    private Image part03;
    private Image part04;
    private Image part05;

    /**
     * Target bottom-left corners in this group's coordinates; a piece must be released within 20
     * units of its entry.
     */
    private HashMap<String, Float[]> targetPositions = new HashMap<String, Float[]>()
    {{
            put("part01", new Float[] {181f, 142f});
            put("part02", new Float[] {349f, 135f});
            put("part03", new Float[] {247f, 110f});
            put("part04", new Float[] {175f, 68f});
            put("part05", new Float[] {304f, 63f});
    }};

    /**
     * Shared by all five pieces; sx, sy hold the grab point of the current touch.
     */
    private DragListener dragListener = new DragListener()
    {
        private float sx, sy;
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
        {
            sx = x;
            sy = y;
            return super.touchDown(event, x, y, pointer, button);
        }
        public void touchDragged (InputEvent event, float x, float y, int pointer)
        {
            // Shifting by the pointer's offset from the grab point keeps the piece under the
            // finger.
            event.getTarget().moveBy(x - sx, y - sy);

            // The clamps keep the piece fully inside 644 × 400. For example, a piece 80 tall
            // dragged to y 350 touches the top edge (430 ≥ 400) and is set to y 320.
            if (event.getTarget().getX() < 0) event.getTarget().setX(0);
            if (event.getTarget().getX() + event.getTarget().getWidth() >= 644) event.getTarget().setX(644 - event.getTarget().getWidth());
            if (event.getTarget().getY() < 0) event.getTarget().setY(0);
            if (event.getTarget().getY() + event.getTarget().getHeight() >= 400) event.getTarget().setY(400 - event.getTarget().getHeight());

            super.touchDragged(event, x, y, pointer);
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button)
        {
            Vector2 curPos = new Vector2(event.getTarget().getX(), event.getTarget().getY());
            // Logs the piece's position on every release under the tag "xxx".
            Gdx.app.log("xxx",curPos.x + ":" + curPos.y);

            // part04 released at (190, 80) against its target (175, 68): √(225+144) ≈ 19.2, which
            // is ≤ 20, so the piece snaps and locks.
            if (curPos.sub(targetPositions.get(event.getTarget().getName())[0], targetPositions.get(event.getTarget().getName())[1]).len() <= 20)
            {
                event.getTarget().setPosition(targetPositions.get(event.getTarget().getName())[0], targetPositions.get(event.getTarget().getName())[1]);
                // A disabled piece gets no further touches, which is how it counts as placed.
                event.getTarget().setTouchable(Touchable.disabled);
            }

            // Resolution needs every piece locked; a release that locks nothing leaves the check
            // false.
            if (part01.getTouchable() == Touchable.disabled && part02.getTouchable() == Touchable.disabled
                    && part03.getTouchable() == Touchable.disabled && part04.getTouchable() == Touchable.disabled
                    && part05.getTouchable() == Touchable.disabled)
            {
                onPuzzleResolved();
            }

            super.touchUp(event, x, y, pointer, button);
        }
    };
}
