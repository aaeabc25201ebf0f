/*
 * Runs a full-screen pulsing overlay that can be toggled on and off, with its state kept in the
 * "isVisor" preference. The constructor builds the pulsing image and starts hidden and transparent
 * unless the stored state is on. changeVisorState() switches between showVisor(), which saves the
 * state, fades the layer in and schedules an automatic hide after five seconds, and hideVisor(),
 * which saves the state, fades out, hides after the fade and refreshes the HUD visor button. Both
 * methods send a scene visibility-update event.
 */
package com.zennofen.quest.engine.screen.layers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.hud.SimpleButton;

public class VisorLayer extends Layer {

	private DelayAction delayAction;

	private Drawable background;
	private TextureRegion bg;
	Image imgBackground;

	Boolean isVisorOn;

	public VisorLayer() {

		super();

		background = new TextureRegionDrawable(
				ResourcesManager.getInstance().getUISkin().getRegion("visorScreen"));

		// The minimum size makes the Image's preferred size the full screen.
		background.setMinWidth(Configuration.SCREEN_WIDTH);
		background.setMinHeight(Configuration.SCREEN_HEIGHT);
		bg = ResourcesManager.getInstance().getUISkin().getRegion("visorScreen");
		imgBackground = new Image(background);
		imgBackground.setOrigin(imgBackground.getWidth() / 2, imgBackground.getHeight() / 2);
		// Loops forever: alpha goes to 0.6 over 0.4 s, then to 0.9 with a bounce over 0.4 s. Root
		// alpha multiplies this, so the pulse shows only while the layer itself is faded in.
		imgBackground.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
				Actions.parallel(Actions.alpha(0.6f, 0.4f)),
				Actions.parallel(Actions.alpha(0.9f, 0.4f, Interpolation.bounceOut)))));
		addActor(imgBackground);


		// When the stored state is on, the layer starts visible at full alpha with no auto-hide
		// scheduled.
		isVisorOn = GameManager.getInstance().getPreferences().getBoolean("isVisor", false);
		if (!isVisorOn) {
			getBatch().setColor(new Color(1, 1, 1, 0));

			getRoot().setColor(1, 1, 1, 0);
			getRoot().setVisible(false);
		}
	}

	@Override
	public void draw() {
		super.draw();

	}

	public void changeVisorState() {
		if (!isVisorOn) {
			showVisor();
		}
		else {
			hideVisor();
		}
	}

	private void showVisor() {
		isVisorOn = true;
		GameManager.getInstance().getPreferences().putBoolean("isVisor", isVisorOn);
		GameManager.getInstance().getPreferences().flush();
		// Actions on the root run side by side, so the five-second delay counts from the start of
		// the fade-in.
		getRoot().addAction(getDelayAction());
		getRoot().addAction(Actions.show());
		getRoot().addAction(Actions.alpha(1f, 0.2f));
		Gdx.app.log("[VisorLayer.showVisor]", "");
		EventsManager.getInstance().notify(EventsManager.EventType.SCENE_UPDATE_OBJECTS_VISIBILITY, false);

	}

	private void hideVisor() {
		isVisorOn = false;
		GameManager.getInstance().getPreferences().putBoolean("isVisor", isVisorOn);
		GameManager.getInstance().getPreferences().flush();
		Gdx.app.log("[VisorLayer.state]", "hide");
		EventsManager.getInstance().notify(EventsManager.EventType.SCENE_UPDATE_OBJECTS_VISIBILITY, false);

		// the visor may have been restored as on without a pending auto-hide
		if (delayAction != null) {
			delayAction.reset();
		}
		// The fade and the hide both take 0.2 s, so the root becomes invisible as the fade ends.
		getRoot().addAction(Actions.parallel(Actions.alpha(0, 0.2f), Actions.sizeTo(1.2f, 1.2f, 0.2f)));
		getRoot().addAction(Actions.delay(0.2f, Actions.visible(false)));

			// Reads back the state just stored as off, so the button gets state 0, with its
			// availability taken from "isVisorAvailable".
			getParent().getHudLayer().updateSimpleButton(
					SimpleButton.Type.VISOR,
					(GameManager.getInstance()
							.getPreferences().getBoolean("isVisor", false)) ? 1 : 0,
					(GameManager.getInstance()
							.getPreferences().getBoolean("isVisorAvailable", false)));

	}

	private DelayAction getDelayAction() {

		// Each show creates a new delay and keeps it in the field so that hideVisor can reach it.
		// When it fires, it calls hideVisor whatever the current state is.
		delayAction = Actions.delay(5f, Actions.run(new Runnable() {
			@Override
			public void run() {
				hideVisor();
			}
		}));
		return delayAction;
	}

	public Boolean getVisorOn() {
		return isVisorOn;
	}

	public Image getImgBackground(){
		return imgBackground;
	}
}
