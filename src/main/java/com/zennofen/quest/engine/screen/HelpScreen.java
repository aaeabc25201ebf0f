/*
 * Shows a two-page help screen over menu music. It loads both page textures synchronously and
 * stacks the first page image above the second. A wrapped, scrollable label holding the first
 * page's text sits on top of both. Tapping the first image fades it out, swaps in the second
 * page's text and moves the scroll pane. Tapping the revealed second image goes back to the main
 * menu through onBackPressed, which then releases both textures.
 */
package com.zennofen.quest.engine.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.managers.ResourcesManager;

public class HelpScreen extends BaseScreen {

    Image imgBg2;
    Image imgBg;
    Label resultMessage;
    ScrollPane scrollPane;

    public HelpScreen() {
        AudioManager.getInstance().playBackground("sfx/menuBackground.mp3");

        ResourcesManager.getInstance().load("gfx/mission/help/help01.jpg", Texture.class);
        ResourcesManager.getInstance().load("gfx/mission/help/help02.jpg", Texture.class);
        // finishLoading blocks until both queued textures are ready, so the get calls below can
        // cast their results straight to Texture.
        ResourcesManager.getInstance().finishLoading();

        imgBg2 = new Image((Texture) ResourcesManager.getInstance().get("gfx/mission/help/help02.jpg"));
        // Added first, so it is drawn beneath imgBg and only receives taps once imgBg has faded
        // and become invisible.
        addActor(imgBg2);
        imgBg2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onBackPressed();
            }
        });

        imgBg = new Image((Texture) ResourcesManager.getInstance().get("gfx/mission/help/help01.jpg"));
        imgBg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Fade out the first help page and show the second page's text
                imgBg.addAction(Actions.sequence(
                                Actions.alpha(0, 1f),
                                Actions.visible(false)

                        )
                );

                // Three trailing newlines add blank lines under the second page's text, which
                // makes the label taller than its wrapped text inside the pane.
                resultMessage.setText(LanguageManager.getInstance().getTranslationById("help02") + "\n\n\n");
                // The pane is reshaped to 600x290 at (30,250) and scrolled back to the top, so the
                // second page starts at its first line.
                scrollPane.setBounds(0, 0, 600, 290);
                scrollPane.setScrollY(0);
                scrollPane.setPosition(30, 250);
                scrollPane.layout();

                // resultMessage and scrollPane are assigned later in the constructor; this works
                // because the listener runs only on a tap, after construction has finished.
                super.clicked(event, x, y);
            }
        });
        addActor(imgBg);
        Gdx.input.setInputProcessor(this);


        resultMessage = new Label(LanguageManager.getInstance().getTranslationById("help01"), ResourcesManager.getInstance().getUISkin());
        resultMessage.setWrap(true);
        resultMessage.setText(resultMessage.getText() + "\n\n");
        resultMessage.layout();

        scrollPane = new ScrollPane(resultMessage);
        // setSize and setPosition leave the final bounds at 700x250 with the lower-left corner at
        // (200,200).
        scrollPane.setBounds(0, 0, 700 , 250);
        scrollPane.setSize(700, 250);
        scrollPane.setPosition(200 , 200 );
        scrollPane.setTouchable(Touchable.enabled);
        scrollPane.layout();
        addActor(scrollPane);

        Quest.getInstance().activity.showAds(false);
    }

    @Override
    public void show() {
        Quest.getInstance().activity.showAds(false);
    }

    @Override
    public void onBackPressed() {
        Quest.getInstance().setScreen(new MainMenuScreen());
        // The textures are released only after the main menu has been set as the current screen.
        unload();
    }

    /**
     * Called from onBackPressed; each path matches a texture loaded in the constructor, with its
     * reference count forced to 0 before it is unloaded.
     */
    public void unload() {
        ResourcesManager.getInstance().setReferenceCount("gfx/mission/help/help01.jpg", 0);
        ResourcesManager.getInstance().setReferenceCount("gfx/mission/help/help02.jpg", 0);
        ResourcesManager.getInstance().unload("gfx/mission/help/help01.jpg");
        ResourcesManager.getInstance().unload("gfx/mission/help/help02.jpg");
    }
}
