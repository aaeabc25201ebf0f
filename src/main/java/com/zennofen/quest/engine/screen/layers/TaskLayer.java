/*
 * Builds a task journal window: a touchable backdrop over the whole screen, a centered panel, a
 * scrollable list of task titles on the left and a scrollable description of one task on the
 * right. show() rebuilds everything through update() and then makes the root visible, and hide()
 * hides it and refreshes the count of new tasks. update() reads the task map and stored
 * preferences from GameManager, creates one TitleLabel for each listed task, and passes the
 * default task to displayDescription. Clicking a title selects it, rebuilds the description pane
 * and clears its new badge. Each rebuild replaces both scroll panes rather than reusing them.
 */
package com.zennofen.quest.engine.screen.layers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.logic.TaskMission;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.GameScreen;

public class TaskLayer extends Layer {

	/**
	 * Both groups are new objects on every update(); the click listeners read the titleGroup field
	 * rather than a captured copy.
	 */
	public Group titleGroup;
	public Group descriptionGroup;

	Button close;
	Label labelDescription;
	Label labelWindowTitle;

	/**
	 * Panel size and layout offsets in stage units, combined below; for example, the visible list
	 * area is 550 - 2 * 40 = 470 high.
	 */
	float width = 900f;
	float height = 550f;
	float padding = 40f;
	float newIconWidth = 50f;

	float titleGroupWidth = 300f;
	float titleGroupX = 30f;
	float scrollPaneTitleMarginTop = 140f;
	float titleGroupY = 40f;
	float lblTaskTitlePaddingLeft = 20f;
	float lblTaskTitlePaddingTop = 20f;
	float lblTaskTitlePaddingBottom = 30f;
	float titlePadding = 5f;
	float lblTaskBgWidth = 400f;

	float descriptionGroupWidth = 350f;
	float descriptionGroupPaddingLeft = 50f;
	float descriptionPaddingBottom = 70f;
	float descriptionGroupY = 120f;
	float descriptionHeight = 350f;

	Image imgBlackBg;
	Image imgBg;

	ScrollPane scrollPaneTitle;
	ScrollPane scrollPaneDescription;

	/**
	 * Reset by each update() and left at the last task in map iteration order whose status is
	 * positive, since later matches overwrite earlier ones.
	 */
	TaskMission taskShownFirst;

	public TaskLayer() {
		super();
		// Stays hidden until show() has built the content.
		getRoot().setVisible(false);


		imgBlackBg = new Image(ResourcesManager.getInstance().getUISkin().getDrawable("black20"));
		imgBlackBg.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
		imgBlackBg.setPosition(0, 0);
		// Touchable, so hits on the dimmed area land on this image and not on actors drawn under
		// it in this stage.
		imgBlackBg.setTouchable(Touchable.enabled);

		imgBg = new Image(ResourcesManager.getInstance().getUISkin().getDrawable("target_bg"));
		imgBg.setSize(width, height);
		imgBg.setPosition((Configuration.SCREEN_WIDTH - width) / 2, (Configuration.SCREEN_HEIGHT - height) / 2);
		imgBg.setTouchable(Touchable.enabled);

	}

	public void update() {
		taskShownFirst = null;

		Group root = getRoot();
		root.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
		// addActor leaves an actor that is already a child where it is, so repeated update()
		// calls keep a single copy.
		root.addActor(imgBlackBg);
		root.addActor(imgBg);
			//title
		root.removeActor(labelWindowTitle);
		labelWindowTitle = new Label(LanguageManager.getInstance().getTranslationById("TaskWindowTitle"), ResourcesManager
				.getInstance().getUISkin(), "dialog");
		// With the panel at x=62 and width 900, the anchor is 62 + 900 / 2 = 512 minus half the
		// text width. The y value is 32 + 550 - 65 = 517.
		labelWindowTitle.setPosition(imgBg.getX() + imgBg.getWidth() / 2 - labelWindowTitle.getPrefWidth() / 2,
				(imgBg.getY() + imgBg.getHeight()) - 65);
		root.addActor(labelWindowTitle);

		titleGroup = new Group();
		descriptionGroup = new Group();

		root.removeActor(scrollPaneDescription);
		root.removeActor(scrollPaneTitle);
		scrollPaneTitle = new ScrollPane(titleGroup);
		root.addActor(scrollPaneTitle);
		// Running total of title heights, counted from the bottom of titleGroup.
		float positionTitleY = 0f;

		labelDescription = new Label("", ResourcesManager.getInstance().getUISkin(), "dialog");
		labelDescription.setBounds(0, 0, descriptionGroupWidth, 50f);
		labelDescription.setWrap(true);

		descriptionGroup.setSize(descriptionGroupWidth, imgBg.getHeight() - padding * 2);

		descriptionGroup.addActor(labelDescription);
		for (final TaskMission t : GameManager.getInstance().getArrTaskMission().values()) {

			// Both the default task and whether a title is listed follow the stored "<id>.status"
			// preference.
			if (t.getStatus() > 0) {
				taskShownFirst = t;
			}

			if (GameManager.getInstance().getPreferences().getInteger(t.getId() + ".status") > 0) {
				final TitleLabel lblTaskTitle = new TitleLabel("", ResourcesManager.getInstance().getUISkin(), "dialog");
				lblTaskTitle.setWrap(true);
				lblTaskTitle.setBounds(0, 0, titleGroupWidth, 50f);
				lblTaskTitle.setText(LanguageManager.getInstance().getTranslationById(t.getTitle()));
				// The earlier setBounds leaves a height of 50, so getTaskHeight() gives 50 + 20 +
				// 30 = 100 and the label becomes 100 high. The next line then reads 100 + 50 =
				// 150, so each title advances positionTitleY by 155, whatever its text length.
				lblTaskTitle.setBounds(0, 0, titleGroupWidth, lblTaskTitle.getTaskHeight());
				positionTitleY = positionTitleY + lblTaskTitle.getTaskHeight() + titlePadding;
				// The y stored here includes this title's own height and is measured bottom-up;
				// the loop after this one flips it.
				lblTaskTitle.setPosition(lblTaskTitlePaddingLeft, positionTitleY);
				// A missing "<id>.new" key counts as new, so the badge shows by default.
				lblTaskTitle.setNew(GameManager.getInstance().getPreferences().getBoolean(t.getId() + ".new", true));

				lblTaskTitle.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);

						// Clears the selection on every title first, so only the clicked one keeps
						// the selected background.
						for (Actor lbl : titleGroup.getChildren()) {
							if (lbl instanceof TitleLabel) {
								((TitleLabel) lbl).isCheck = false;
							}
						}

						displayDescription(t);

						// Read with the badge's own default, so a badge shown for a missing key
						// is cleared too.
						if (GameManager.getInstance().getPreferences().getBoolean(t.getId() + ".new", true)) {
							t.setIsNew(false);
							lblTaskTitle.setNew(false);
							GameManager.getInstance().updateCountNewTask();
						}
						lblTaskTitle.isCheck = true;
					}
				});

				titleGroup.addActor(lblTaskTitle);
				// The extra 50 leaves room for the new icon, which TitleLabel draws at x = 300.
				titleGroup.setWidth(titleGroupWidth + newIconWidth);

				// The group is never shorter than the 470-high area, so a short list still starts
				// at the top. When no title is listed, its height stays unset.
				if (positionTitleY > imgBg.getHeight() - padding * 2) {
					titleGroup.setHeight(padding * 2 + positionTitleY);
				}
				else {
					titleGroup.setHeight(imgBg.getHeight() - padding * 2);
				}
			}

		}

		// Converts the bottom-up totals to top-down order by subtracting each y from the group
		// height. With three titles at 155, 310 and 465 and a height of 470, they move to 315, 160
		// and 5, so the first listed task appears on top.
		for (int j = 0; j < titleGroup.getChildren().size; j++) {
			titleGroup.getChildren().get(j)
					.setPosition(titleGroup.getChildren().get(j).getX(),
							titleGroup.getHeight() - titleGroup.getChildren().get(j).getY());
		}

		// The list pane sits 30 right of and 40 above the panel corner and is 400 wide and 550 -
		// 140 = 410 high.
		scrollPaneTitle.setBounds(imgBg.getX() + titleGroupX, imgBg.getY() + titleGroupY, lblTaskBgWidth,
				imgBg.getHeight() - scrollPaneTitleMarginTop);
		scrollPaneTitle.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
		});


		// With no task of positive status, the old description pane stays removed and no new one
		// is built.
		if (taskShownFirst != null) {
			displayDescription(taskShownFirst);
		}
	}

	/**
	 * Shows the task's translated description, a blank line, and the translation of whichever
	 * entry in getArrTask() equals the stored "<id>.subtask" value.
	 */
	private void displayDescription(TaskMission t) {
		// Any exception ends the rebuild without notice, possibly after the label text has already
		// changed.
		try {
			String task = "";
			for (String s : t.getArrTask()) {
				if (s.equals(GameManager.getInstance().getPreferences().getString(t.getId() + ".subtask", ""))) {
					task = s;

				}

			}

			labelDescription.setText(LanguageManager.getInstance().getTranslationById(t.getDescription())
					+ "\n\n"
					+ LanguageManager.getInstance().getTranslationById(task));

			// Sizes the label to its wrapped text at the 350 width before the height is measured
			// below.
			labelDescription.setHeight(labelDescription.getPrefHeight());
			labelDescription.layout();
			float positionDescriptionY = labelDescription.getHeight() + padding;

			// If the text fits in 470, the group becomes 550 - 80 = 470 high, as the title group.
			// Otherwise it becomes the text height + 80.
			if (positionDescriptionY > imgBg.getHeight() - padding * 2) {
				descriptionGroup.setHeight(labelDescription.getHeight() + padding * 2);
			}
			else {
				descriptionGroup.setHeight(imgBg.getHeight() - padding * 2);
			}


			// Places the top of the text 40 below the top of the group.
			labelDescription.setY(descriptionGroup.getHeight() - labelDescription.getPrefHeight()
					- padding);


			// A new pane wraps the same descriptionGroup each time. It is placed 50 right of the
			// list pane (x + 400 + 50), 70 above the panel bottom, and sized 350 by 350.
			getRoot().removeActor(scrollPaneDescription);
			scrollPaneDescription = new ScrollPane(descriptionGroup);
			scrollPaneDescription.setBounds(scrollPaneTitle.getX() + scrollPaneTitle.getWidth()
					+ descriptionGroupPaddingLeft, imgBg.getY() + descriptionPaddingBottom, descriptionGroup
					.getWidth(), descriptionHeight);

			scrollPaneDescription.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return super.touchDown(event, x, y, pointer, button);
				}
			});

			getRoot().addActor(scrollPaneDescription);

		}
		catch (Exception ignored) {
		}
	}


	public void show() {
		// Rebuilding on every show picks up task and preference changes made while the layer was
		// hidden.
		update();
		getRoot().setVisible(true);
	}

	public void hide() {
		GameManager.getInstance().updateCountNewTask();
		getRoot().setVisible(false);
		// Shows the second help hint once, only after the first one has been marked. The flag is
		// set before the hint is displayed.
		if(GameManager.getInstance().getPreferences().getBoolean("isHelp1Of") && !GameManager.getInstance().getPreferences().getBoolean("isHelp2Of")){
			GameManager.getInstance().getPreferences().putBoolean("isHelp2Of",true);
			((GameScreen)Quest.getInstance().getScreen()).showHelp("help_02", 400f, 240f, 160f, 75f);
		}

	}

	@Override
	public void draw() {
		super.draw();
	}


	/**
	 * A title label that paints its own row background and an optional new badge around the text.
	 */
	class TitleLabel extends Label {

		/**
		 * isNew controls the badge, and isCheck picks the selected background ("target_item_bg")
		 * over the plain one.
		 */
		public boolean isNew = false;
		public boolean isCheck = false;
		Image imgIconNew;

		public TitleLabel(CharSequence text, Skin skin, String styleName) {
			super(text, skin, styleName);
			// The icon is never added as a child, so draw() positions and paints it by hand, and
			// it cannot take touches.
			imgIconNew = new Image(ResourcesManager.getInstance().getUISkin().getDrawable("new"));
			imgIconNew.setTouchable(Touchable.disabled);
			imgIconNew.setSize(50, 50);
		}

		void setNew(boolean isNew) {
			this.isNew = isNew;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (isCheck) {
				Drawable drawable = ResourcesManager.getInstance().getUISkin().getDrawable("target_item_bg");
				// The background extends 20 left of the text, 30 below it, 400 wide and height +
				// 50 high. For a 100-high label that spans 150, and the next title begins 155
				// higher, leaving a 5 gap.
				drawable.draw(batch, getX() - lblTaskTitlePaddingLeft, getY() - lblTaskTitlePaddingBottom,
								lblTaskBgWidth,
								getHeight() + lblTaskTitlePaddingTop + lblTaskTitlePaddingBottom);
			}
			else {
				Drawable drawable = ResourcesManager.getInstance().getUISkin().getDrawable("target_item_bg1");
				drawable.draw(batch, getX() - lblTaskTitlePaddingLeft, getY() - lblTaskTitlePaddingBottom,
								lblTaskBgWidth, getHeight() + lblTaskTitlePaddingTop + lblTaskTitlePaddingBottom);
			}

			super.draw(batch, parentAlpha);

			if (isNew) {
				// The icon's x is 300 in the group's coordinates, and it is centered vertically on
				// the label.
				imgIconNew.setPosition(titleGroupWidth, (getY() + getHeight() / 2 - imgIconNew.getHeight() / 2));
				imgIconNew.draw(batch, parentAlpha);
			}
		}

		/**
		 * Full row height including the top and bottom padding that the background adds.
		 */
		public float getTaskHeight() {
			return getHeight() + lblTaskTitlePaddingTop + lblTaskTitlePaddingBottom;
		}
	}

}
