/*
 * Builds a diary page scene: a tilted photo under a page background, a rotated scrolling text
 * column with up and down arrows, and a back button. The constructor queues the photo for loading
 * and builds the text pane and the arrows once. update runs on each entry: it reads the loaded
 * photo, adds all actors in drawing order and fills the label with the translated text. The back
 * button goes to the scene number given by "back", or to the main menu when that entry is absent.
 */
package com.zennofen.quest.engine.screen.entities.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.lib.TextActor;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.MainMenuScreen;
import com.zennofen.quest.engine.screen.entities.SceneObject;
import com.zennofen.quest.engine.screen.entities.hud.Navigation;

public class Diary extends SceneObject {
    private Image diary, photo;
    private TextActor text;
    private String textDataId;
    private String photoTexture;
    /**
     * Scene to return to; it is -1 when "back" is missing, which sends the back button to the main
     * menu instead.
     */
    int backPressedScene;

    Label label;
    ScrollPane scrollPane;
    Navigation buttonUp, buttonDown;
    Image imgRockRight;

    public Diary(JsonValue args, Resources resources) {
        // Only queues the photo; the texture itself is read in update once resources are loaded.
        resources.putResource(args.getString("photo"), Texture.class);
        textDataId = args.getString("text");
        photoTexture = args.getString("photo");
        backPressedScene = args.getInt("back", -1);

        if (label == null) {
            // The label holds the raw text id until update replaces it with the translation. The
            // 300 px width fixes where lines wrap, and the blank lines pad the top and bottom of
            // the text.
            label = new Label("\n" + textDataId + "\n\n", ResourcesManager.getInstance().getUISkin(), "labelDiary");
            label.setWrap(true);
            label.setBounds(0,0,300,10);
            label.layout();

        }

        scrollPane = new ScrollPane(label);
        // The pane is tilted by -4.4 degrees to follow the page, and only vertical scrolling is
        // enabled.
        scrollPane.setRotation(-4.4f);
        scrollPane.setVelocityY(20f);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setBounds(550, 90, label.getWidth(), 470);
        scrollPane.setScrollY(0);

        buttonUp = new Navigation(ResourcesManager.getInstance().getUISkin(), "navigationLeft");
        buttonUp.setOrigin(buttonUp.getWidth() / 2, buttonUp.getHeight() / 2);
        // Both arrows share the "navigationLeft" style; the rotations of -94.4 and 85.6 are 180
        // degrees apart and turn it to point up and down along the tilted page.
        buttonUp.setRotation(-94.4F);
        buttonUp.setScale(0.7F);
        buttonUp.layout();
        buttonUp.setPosition(910, 450);
        buttonUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // One click moves 440 px, which is 30 less than the 470 px pane, so the last lines
                // of the old page stay in view.
                scrollPane.setScrollY(scrollPane.getScrollY() - 440);
            }
        });

        buttonDown = new Navigation(ResourcesManager.getInstance().getUISkin(), "navigationLeft");
        buttonDown.setOrigin(buttonUp.getWidth() / 2, buttonUp.getHeight() / 2);
        buttonDown.setRotation(85.6F);
        buttonDown.setScale(0.7F);
        buttonDown.layout();
        buttonDown.setPosition(903, 360);
        buttonDown.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                scrollPane.setScrollY(scrollPane.getScrollY() + 440);
            }
        });


        imgRockRight = new Image(ResourcesManager.getInstance().getUISkin().
                getAtlas().findRegion("rock_right"));

        imgRockRight.setPosition(Configuration.SCREEN_WIDTH - imgRockRight.getWidth(), 0);
    }

    @Override
    public void update() {
        // Rebuilt on every entry: on libGDX 1.x addActor no longer moves a child that is already
        // here to the top, so the new page would cover the text and arrows added before.
        clearChildren();

        text = new TextActor(ResourcesManager.getInstance().getUISkin().getFont("diary"), textDataId);

        Navigation buttonBack = new Navigation(ResourcesManager.getInstance().getUISkin(), "navigationBack");
        buttonBack.setPosition(Configuration.SCREEN_WIDTH - buttonBack.getWidth(), 0);
        buttonBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A non-negative back scene is sent as a scene-change event; otherwise a new main
                // menu screen replaces the current one.
                if (backPressedScene >= 0) {
                    EventsManager.getInstance().notify(EventsManager.EventType.GAME_MANAGER_SCENE_CHANGE, backPressedScene);
                } else {
                    Quest.getInstance().setScreen(new MainMenuScreen());
                }
            }
        });

        Texture tx = ResourcesManager.getInstance().get(photoTexture, Texture.class);
        // Linear filtering smooths the photo when it is scaled to 400 x 270 and rotated.
        tx.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        photo = new Image(tx);
        photo.setPosition(155, 266);
        photo.setSize(400, 270);
        photo.setRotation(5F);

        diary = new Image(ResourcesManager.getInstance().
                getTexture("gfx/diaryBackground.png"));
        diary.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
        diary.layout();

        // The adding order sets the layering: the photo goes under the background image, the text
        // and arrows go above it, and the back button is on top, where it is hit first.
        addActor(photo);
        addActor(diary);
        addActor(scrollPane);
        addActor(buttonUp);
        addActor(buttonDown);
        addActor(imgRockRight);

        addActor(buttonBack);

        // The text is translated on each entry, so a language change shows on the next visit; the
        // same newline padding as in the constructor is kept.
        label.setText("\n" + LanguageManager.getInstance().getTranslationById(textDataId) + "\n\n");
        label.layout();
    }
}
