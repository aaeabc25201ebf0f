/*
 * Builds the main menu as one stage and animates part of it. It loads the menu resources, starts
 * the menu music and layers a background, a cloud, two copies of the same strip image and a logo.
 * On top it places a column of text buttons, a row of icon buttons with a sound toggle, and a
 * language selector. The exit and rate dialogs are built once and kept in fields. render shifts
 * the two strip images left on every call. show and hide put back and take away the start button.
 * Picking a language changes LanguageManager's language and then calls buttonUpdate so the text
 * buttons refresh.
 */
package com.zennofen.quest.engine.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.lib.TextButton;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.managers.ResourcesManager;

public class MainMenuScreen extends BaseScreen {
    Button buttonPurchase;
    private TextButton helpButton;
    /**
     * These are boxed Floats; the layout arithmetic unboxes them, so none may be null.
     */
    private Float buttonWidth = 320f, buttonHeight = 100f;
    private Float buttonPadding = 30f;
    private Float buttonBottomPadding = 19f, buttonLeftPadding = 660f;
    private Float otherButtonLeftPadding = 12f, otherButtonTopPadding = 30f, otherButtonPadding = 12f, otherButtonWidth = 120f;
    /**
     * Pixels moved per render call, not scaled by delta, so the scroll speed follows the frame
     * rate.
     */
    float speed = 0.5f;
    private Image imgTuman, imgTuman2;
    private TextButton continueButton;
    private TextButton startButton;
    private Button buttonRate;
    private Button buttonFacebook;
    private LanguageSelector languageSelector;
    Dialog ExitGameDialog;
    Dialog RateGameDialog;


    public MainMenuScreen() {
        ResourcesManager.getInstance().loadMainMenuResources();

        AudioManager.getInstance().playBackground("sfx/menuBackground.mp3");

        Gdx.app.log("new", "imgBg");
        final Image imgBg = new Image(ResourcesManager.getInstance().getTexture(
                "gfx/menu/mainMenuBackground.png"));
        imgBg.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
        addActor(imgBg);

        final Image imgCloud = new Image(ResourcesManager.getInstance().getTexture(
                "gfx/menu/mainMenuCloud_top.png"));
        imgCloud.setPosition(690, 342);
        addActor(imgCloud);

        imgTuman = new Image(ResourcesManager.getInstance().getTexture(
                "gfx/menu/mainMenuTuman.png"));
        imgTuman.setPosition(0, 0);
        imgTuman.setWidth(Configuration.SCREEN_WIDTH);
        addActor(imgTuman);

        imgTuman2 = new Image(ResourcesManager.getInstance().getTexture(
                "gfx/menu/mainMenuTuman.png"));
        imgTuman2.setWidth(Configuration.SCREEN_WIDTH);
        // Starts one screen width to the right of imgTuman, so the two copies together span two
        // widths that render slides left.
        imgTuman2.setPosition(Configuration.SCREEN_WIDTH, 0);
        addActor(imgTuman2);

        final Image imgLogo = new Image(ResourcesManager.getInstance().getTexture(
                "gfx/menu/mainMenuLogo.png"));
        imgLogo.setPosition(300, 410);
        addActor(imgLogo);

        continueButton = new TextButton("CONTINUE", ResourcesManager.getInstance().getUISkin());
        // Buttons stack upward from y = 19 in steps of 100 + 30: new game at n=1 is y=149,
        // continue at n=2 is y=279, and help at n=3 is y=409, all at x=660.
        continueButton.setPosition(buttonLeftPadding, buttonBottomPadding + (buttonHeight + buttonPadding) * 2);
        continueButton.setSize(buttonWidth, buttonHeight);
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // startLevel gets false here; it gets true only after the new-game dialog's YES.
                GameManager.getInstance().startLevel(false);
                GameManager.getInstance().getPreferences().flush();
            }
        });
        addActor(continueButton);

        startButton = new TextButton("NEW_GAME", ResourcesManager.getInstance().getUISkin());
        startButton.setPosition(buttonLeftPadding, buttonBottomPadding + (buttonHeight + buttonPadding) * 1);
        startButton.setSize(buttonWidth, buttonHeight);
        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // result receives the value paired with the pressed button: true for YES and false
                // for NO. Only true starts a new level.
                Dialog newGameDialog = new Dialog("", ResourcesManager.getInstance().getUISkin()) {
                    @Override
                    protected void result(Object object) {

                        if (object instanceof Boolean && ((Boolean) object).equals(true)) {
                            GameManager.getInstance().startLevel(true);
                        }
                    }
                }.button(LanguageManager.getInstance().getTranslationById("YES"), true).button(LanguageManager.getInstance().getTranslationById("NO"), false);
                newGameDialog.pad(40);

                newGameDialog.pad(40);
                newGameDialog.setMovable(false);

                newGameDialog.text(LanguageManager.getInstance().getTranslationById("progress_will_be_lost"));
                // Inside the anonymous listener, this refers to the listener, so self() supplies
                // the enclosing screen as the stage to show the dialog on.
                newGameDialog.show(self());

            }
        });
        addActor(startButton);

        helpButton = new TextButton("HELP", ResourcesManager.getInstance().getUISkin());
        helpButton.setPosition(buttonLeftPadding, buttonBottomPadding + (buttonHeight + buttonPadding) * 3);
        helpButton.setSize(buttonWidth, buttonHeight);
        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Quest.getInstance().setScreen(new HelpScreen());
            }
        });
        addActor(helpButton);

        buttonRate = new Button(ResourcesManager.getInstance().getUISkin(), "rateButton");
        // Icon buttons run along y=30 in steps of 120 + 12: rate at x=12, the link button at x=144
        // and the sound toggle at x=276.
        buttonRate.setPosition(otherButtonLeftPadding + (otherButtonWidth + otherButtonPadding) * 0, otherButtonTopPadding);
        buttonRate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    // The isRated flag is written and flushed before the rating call.
                    Quest.getInstance().getGamePreferences().putBoolean("isRated", true);
                    Quest.getInstance().getGamePreferences().flush();
                    Quest.getInstance().getActivity().rate();
                } catch (Exception e) {
                }
            }
        });
        addActor(buttonRate);

        buttonFacebook = new Button(ResourcesManager.getInstance().getUISkin(), "facebookButton");
        buttonFacebook.setPosition(otherButtonLeftPadding + (otherButtonWidth + otherButtonPadding) * 1, otherButtonTopPadding);
        buttonFacebook.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    Gdx.net.openURI("http://www.facebook.example/SampleStudio");
                } catch (Exception e) {
                }
            }
        });
        addActor(buttonFacebook);

        final CheckBox sound = new CheckBox("", ResourcesManager.getInstance().getUISkin(), "sound");
        sound.setPosition(otherButtonLeftPadding + (otherButtonWidth + otherButtonPadding) * 2, otherButtonTopPadding);
        // The box starts checked unless the sound volume is exactly 0.
        if (AudioManager.getInstance().getSoundVolume().equals(0f)) {
            sound.setChecked(false);
        } else sound.setChecked(true);
        sound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // CheckBox's own listener, added when it was built, toggles the checked state
                // first, so isChecked already gives the new state here. Sound and music volumes
                // always switch together between 1 and 0.
                if (sound.isChecked()) {
                    AudioManager.getInstance().setSoundVolume(1f);
                    AudioManager.getInstance().setMusicVolume(1f);
                } else {
                    AudioManager.getInstance().setSoundVolume(0f);
                    AudioManager.getInstance().setMusicVolume(0f);
                }

            }
        });
        addActor(sound);

        languageSelector = new LanguageSelector(ResourcesManager.getInstance().getAtlas());
        // This places the selector at (685, 14), under the button column.
        languageSelector.setPosition(buttonLeftPadding + 25f, buttonBottomPadding - 5f);
        // Besides scaling the current language's flag, this re-applies that language and calls
        // buttonUpdate.
        languageSelector.updateButtons(LanguageManager.getInstance().getCurrentLanguage());
        addActor(languageSelector);

        // All three text buttons exist by now, so each can refresh.
        buttonUpdate();


        // YES (true) exits the application; NO only closes the dialog.
        ExitGameDialog = new Dialog("", ResourcesManager.getInstance().getUISkin()) {
            @Override
            protected void result(Object object) {

                if (object instanceof Boolean && ((Boolean) object).equals(true)) {

                    Gdx.app.exit();
                }
            }
        }.button(LanguageManager.getInstance().getTranslationById("YES"), true).button(LanguageManager.getInstance().getTranslationById("NO"), false);
        ExitGameDialog.setMovable(false);
        ExitGameDialog.text(LanguageManager.getInstance().getTranslationById("are_you_sure_want_to_exit"));
        ExitGameDialog.pad(40);


        // RATE_US (true) marks the game as rated and opens rating when an activity exists. cancel
        // (false) exits the application.
        RateGameDialog = new Dialog("", ResourcesManager.getInstance().getUISkin()) {
            @Override
            protected void result(Object object) {
                if (object instanceof Boolean) {
                    if (((Boolean) object).equals(true)) {
                        Quest.getInstance().getGamePreferences().putBoolean("isRated", true);
                        Quest.getInstance().getGamePreferences().flush();
                        if (Quest.getInstance().getActivity() != null) Quest.getInstance().getActivity().rate();
                    } else {
                        Gdx.app.exit();
                    }

                }
            }
        }.button(LanguageManager.getInstance().getTranslationById("RATE_US"), true).button(LanguageManager.getInstance().getTranslationById("cancel"), false);
        RateGameDialog.setMovable(false);
        RateGameDialog.pad(40);
        RateGameDialog.text(LanguageManager.getInstance().getTranslationById("want_more_levels"));


        Gdx.input.setInputProcessor(this);

        Quest.getInstance().activity.showAds(false);
        // Only on Android is connectivity asked of the activity; other platforms are treated as
        // online.
        if (Configuration.currentPlatform == Configuration.PlatformType.ANDROID) {
            Quest.getInstance().isOnline = Quest.getInstance().getActivity().isOnline();
        } else {
            Quest.getInstance().isOnline = true;
        }
    }

    @Override
    public void show() {
        // Menu resources are requested again each time the screen is shown, for example when
        // returning from another screen.
        ResourcesManager.getInstance().loadMainMenuResources();
        // hide() takes the start button away; a child already there stays as it is.
        addActor(startButton);

        // The online flag is refreshed on every show.
        Quest.getInstance().isOnline = Quest.getInstance().getActivity().isOnline();

        // The current adsFree value is written to preferences and flushed.
        Quest.getInstance().getGamePreferences().putBoolean("adsFree", Quest.getInstance().adsFree);
        Quest.getInstance().getGamePreferences().flush();
    }

    public MainMenuScreen self() {
        return this;
    }



    @Override
    public void hide() {
        // Paired with show, which re-adds the button.
        startButton.remove();
    }

    @Override
    public void onBackPressed() {
        // The back action never leaves directly; it asks through ExitGameDialog on this stage.
        ExitGameDialog.show(this);
    }

    /**
     * Refreshes the three text buttons; called at build time and after each language selection.
     */
    public void buttonUpdate() {
        continueButton.update();
        startButton.update();
        helpButton.update();
    }

    @Override
    public void render(float delta) {

        // The purchase button is visible only while adsFree is false; the null check skips it when
        // the field is unset.
        if (buttonPurchase != null)
            if (!Quest.getInstance().adsFree) {
                buttonPurchase.setVisible(true);
            } else {
                buttonPurchase.setVisible(false);
            }

        // Scroll the two fog layers left, wrapping each behind the other
        if (imgTuman != null && imgTuman2 != null) {

            // Example with width 800 and speed 0.5: if imgTuman is at -800 and imgTuman2 at 0,
            // imgTuman jumps to 799.5. imgTuman2 then moves to -0.5, so the gap between them stays
            // 800.
            if (imgTuman.getX() <= -Configuration.SCREEN_WIDTH) {
                imgTuman.setX((imgTuman2.getX() + Configuration.SCREEN_WIDTH - speed));
            } else {
                imgTuman.setX(imgTuman.getX() - speed);
            }
            if (imgTuman2.getX() <= -Configuration.SCREEN_WIDTH) {
                imgTuman2.setX(imgTuman.getX() + Configuration.SCREEN_WIDTH - speed);
            } else {
                imgTuman2.setX(imgTuman2.getX() - speed);
            }

        }

        // Both strip images get their new x before the base render runs for this frame.
        super.render(delta);
    }

    /**
     * A group of flag images with a single click listener; it keeps one flag enlarged for the
     * active language.
     */
    class LanguageSelector extends Group {

        private LanguageButton enButton, ruButton;
        private final float width = 120f, padding = 30f;
        private Array<LanguageButton> buttonArray;

        LanguageSelector(TextureAtlas atlas) {
            buttonArray = new Array<LanguageButton>();
            buttonArray.add(new LanguageButton(atlas.findRegion("language/ru"), "RU"));
            buttonArray.add(new LanguageButton(atlas.findRegion("language/en"), "EN"));

            int i = 0;
            for (LanguageButton button : buttonArray) {
                // Flags sit at x = (120 + 30) * i, so RU is at 0 and EN is at 150.
                button.setPosition((width + padding) * i++, 0);
                addActor(button);
            }

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // hit() with touchable=true returns the deepest touchable actor under the
                    // point, in this group's coordinates. A release between the flags hits none.
                    Actor languageButton = hit(x, y, true);
                    // Only a hit on a flag changes the language; hits on anything else are
                    // ignored.
                    if (languageButton instanceof LanguageButton)
                        updateButtons(((LanguageButton) languageButton).getLanguageKey());
                    super.clicked(event, x, y);
                }
            });
        }

        /**
         * The matching flag sets the language, refreshes the text buttons and scales up, even if
         * it is already selected. Every other flag scales down. An unknown key scales all flags
         * down and leaves the language unchanged.
         */
        public void updateButtons(String languageKey) {
            for (LanguageButton button : buttonArray) {
                if (button.getLanguageKey().equals(languageKey)) {
                    this.setLanguage(languageKey);
                    buttonUpdate();
                    button.check();
                } else {
                    button.unCheck();
                }
            }
        }

        /**
         * Only the keys RU and EN map to a language; any other key does nothing.
         */
        public void setLanguage(String languageKey) {
            if (languageKey.equals("RU")) {
                LanguageManager.getInstance().changeLanguage(Configuration.RU);
            } else if (languageKey.equals("EN")) {
                LanguageManager.getInstance().changeLanguage(Configuration.EN);
            }
        }

        /**
         * An image that marks selection by scale: 0.8 when idle and 1 when checked.
         */
        public class LanguageButton extends Image {
            private final float defaultScale = 0.8f;
            private final float checkedScale = 1f;
            private String languageKey;

            public LanguageButton(TextureRegion region, String languageKey) {
                super(region);
                this.languageKey = languageKey;
                // With the origin at the centre, scaling grows and shrinks the flag around its
                // middle rather than its lower-left corner.
                this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
                this.setScale(defaultScale);
            }

            public void check() {
                // Running actions are cleared so a new scale does not compete with one still in
                // progress.
                this.getActions().clear();
                // The flag springs to full size over 0.4 seconds, and the lift sound plays at the
                // same time.
                this.addAction(Actions.scaleTo(checkedScale, checkedScale, 0.4f, Interpolation.elasticOut));
                AudioManager.getInstance().playSound("sfx/buttonLift.mp3");
            }

            public void unCheck() {
                this.getActions().clear();
                // The flag settles back to 0.8 over 0.4 seconds with a bounce and no sound.
                this.addAction(Actions.scaleTo(defaultScale, defaultScale, 0.4f, Interpolation.bounceOut));
            }

            public String getLanguageKey() {
                return languageKey;
            }
        }
    }
}
