/*
 * Runs a drag puzzle in which update() lays a full-screen background and six image pieces, all
 * sharing one drag listener. A piece follows the pointer and is kept inside a 644 by 400 box. On
 * release, a piece within 30 units of its target snaps onto it and stops taking touches. The
 * release that disables the sixth piece fires the "onPuzzleResolved" event.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

import java.util.HashMap;

public class Xray  extends SceneObject {
	
	/**
	 * Target bottom-left corner for each piece, keyed by the actor name set in update(); every
	 * draggable piece's name must appear here.
	 */
	private HashMap<String, Float[]> targetPositions = new HashMap<String, Float[]>() {{
		put("part01", new Float[]{3f, 195f});
		put("part02", new Float[]{216f, 195f});
		put("part03", new Float[]{431f, 196f});
		put("part04", new Float[]{3f, 6f});
		put("part05", new Float[]{216f, 6f});
		put("part10", new Float[]{431f, 6f});
	}};

	private Image bg;
	private Image part01;
	private Image part02;
	private Image part03;
	private Image part04;
	private Image part05;
	private Image part10;
	/**
	 * One listener serves all six pieces and acts on event.getTarget(), which is the piece being
	 * touched.
	 */
	private DragListener dragListener = new DragListener() {

		// Grab point in the piece's own coordinates, kept from touchDown so the drag holds that
		// point under the pointer.
		private float sx, sy;

		@Override
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			//bring the dragged piece to the front
			event.getTarget().setZIndex(100);
			sx = x;
			sy = y;

			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchDragged (InputEvent event, float x, float y, int pointer) {
			// Drag coordinates are local to the piece, so the gap from the grab point is how far
			// it must move; the checks below clamp its edges into the box.
			event.getTarget().moveBy(x - sx,y - sy);
			if (event.getTarget().getX() < 0) {
				event.getTarget().setX(0);
			}
			if (event.getTarget().getX() + event.getTarget().getWidth() >= 644) {
				event.getTarget().setX(644 - event.getTarget().getWidth());
			}
			if (event.getTarget().getY() < 0) {
				event.getTarget().setY(0f);
			}
			if (event.getTarget().getY() + event.getTarget().getHeight() >= 400) {
				event.getTarget().setY(400 - event.getTarget().getHeight());
			}

			super.touchDragged(event, x, y, pointer);
		}

		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			//is object on target position?
			Vector2 curPos = new Vector2(event.getTarget().getX(), event.getTarget().getY());
			// For example, released at (10, 190), part01 is about 8.6 from (3, 195), within 30, so
			// it snaps there.
			if (curPos.sub(targetPositions.get(event.getTarget().getName())[0], targetPositions.get(event.getTarget().getName())[1]).len() <= 30f) {
				//lock piece on target
				event.getTarget().setPosition(targetPositions.get(event.getTarget().getName())[0], targetPositions.get(event.getTarget().getName())[1]);
				// Disabled touch serves as the placed flag: the piece can no longer be dragged,
				// and the solve check below reads it.
				event.getTarget().setTouchable(Touchable.disabled);
			}

			//is puzzle resolved?
			if (part01.getTouchable() == Touchable.disabled &&
					part02.getTouchable() == Touchable.disabled &&
					part03.getTouchable() == Touchable.disabled &&
					part04.getTouchable() == Touchable.disabled &&
					part05.getTouchable() == Touchable.disabled &&
					part10.getTouchable() == Touchable.disabled) {
				onPuzzleResolved();
			}

			super.touchUp(event, x, y, pointer, button);
		}

	};

	public Xray(JsonValue args, Resources resources) {
		super();
	}

	public void onPuzzleResolved() {
		getEvents().get("onPuzzleResolved").execute(this);
	}

	public void update() {

		// Old actors are removed first, so repeated updates replace pieces instead of stacking
		// them; the new pieces start touchable, so placement progress resets.
		if (part01 != null) {
			part01.remove();
		}
		if (part02 != null) {
			part02.remove();
		}
		if (part03 != null) {
			part03.remove();
		}
		if (part04 != null) {
			part04.remove();
		}
		if (part05 != null) {
			part05.remove();
		}
		if (part10 != null) {
			part10.remove();
		}
		if (bg != null) {
			bg.remove();
		}

		// The background is added first, so it draws under the pieces, and it takes no touches, so
		// drags reach only the pieces.
		bg = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s38/bg.jpg"));
		bg.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
		bg.setPosition(0f, 0f);
		bg.setTouchable(Touchable.disabled);
		bg.layout();
		addActor(bg);

		// New pieces keep the Image default position at the origin until dragged.
		part01 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s38/1.jpg"));
		part01.setName("part01");
		part01.addListener(dragListener);
		addActor(part01);
		part02 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s38/2.jpg"));
		part02.setName("part02");
		part02.addListener(dragListener);
		addActor(part02);
		part03 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s38/4.jpg"));
		part03.setName("part03");
		part03.addListener(dragListener);
		addActor(part03);
		part04 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s38/7.jpg"));
		part04.setName("part04");
		part04.addListener(dragListener);
		addActor(part04);
		part05 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s38/8.jpg"));
		part05.setName("part05");
		part05.addListener(dragListener);
		addActor(part05);
		part10 = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/s38/10.jpg"));
		part10.setName("part10");
		part10.addListener(dragListener);
		addActor(part10);

	}

}
