/*
 * Builds the in-game overlay: left and right scene arrows, a back button, a task button, a
 * collapsible menu of visor, map and menu buttons, an ads button, the inventory and a message
 * banner. Button taps become EventsManager notifications or calls on the parent screen. Most of
 * these notifications are GAME_MANAGER_SCENE_CHANGE, carrying the scene id last stored on the
 * button through updateNavigationButton. The layer also listens for HUD_SHOW_MESSAGE and
 * HUD_HIDE_INVENTORY. Outside code drives visibility through hideHUD and showHUD, and act hides
 * the arrows on every frame while the parent GameScreen shows a detail window.
 */
package com.zennofen.quest.engine.screen.layers;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.entities.hud.Inventory;
import com.zennofen.quest.engine.screen.entities.hud.Message;
import com.zennofen.quest.engine.screen.entities.hud.Navigation;
import com.zennofen.quest.engine.screen.entities.hud.SimpleButton;
import com.zennofen.quest.engine.screen.entities.hud.TaskButton;
import com.zennofen.quest.engine.screen.entities.popup.GameMenu;

public class HUDLayer extends Layer {
    /**
     * Static, so one button is shared across instances; each new HUDLayer overwrites it with its
     * own.
     */
    public static SimpleButton buttonAdsHide;
    public static boolean buttonAdsHideVisible = true;
    /**
     * Horizontal step between the popup menu's buttons (visor at 0, map at 130, menu at 260); it
     * also sizes the popup group and sets how far the group slides open.
     */
    private static float buttonWidth = 130;
    private Group buttonBackGroup;
    /**
     * Set by hideHUD when it reveals a back button that was hidden, so that showHUD can hide it
     * again.
     */
    public boolean isBackButtonHidden;
    private Message message;
    private Inventory inventory;
    private SimpleButton buttonTime;
    private Label labelDay;
    private Group popupMenuGroup;
    /**
     * True from the moment an open animation starts until a close animation starts; only
     * addActionToBtnShowButtons flips it.
     */
    private boolean isPopupMenuShowed = false;
    private SimpleButton btnShowButtons;
    private Timer.Task taskAds;
    Dialog RateGameDialog;
    private Timer timerAds;
    private Navigation buttonLeft;
    private Navigation buttonRight;
    private Navigation buttonBack;
    private TaskButton buttonTask;
    private Image imgRockLeft;
    public boolean isDialogShowed = false;
    private Image imgRockRight;
    private SimpleButton btnVisor;
    private SimpleButton buttonMap;
    private SimpleButton mainMenuButton;
    /**
     * Holds only the two arrows, so act can hide or show them together.
     */
    private Group navigationGroup = new Group();
    /**
     * Everything hideHUD hides in one step: rocks, popup menu, its toggle, the arrows and the task
     * button. The back button and inventory live outside it so they can stay visible.
     */
    private Group buttonsGroup = new Group();


    public HUDLayer() {
        isPopupMenuShowed = false;

        taskAds = new Timer.Task() {
            @Override
            public void run() {
                buttonAdsHideVisible = true;
            }

            @Override
            public boolean isScheduled() {
                return super.isScheduled();
            }
        };

        // Rating prompt shown by the menu button until the player accepts. result receives the
        // object passed to button(): true for RATE_US, false for cancel.
        RateGameDialog = new Dialog("", ResourcesManager.getInstance().getUISkin()) {
            protected void result(Object object) {
                if (object instanceof Boolean) {
                    if (((Boolean) object).equals(true)) {
                        // Stored and flushed before rate is called, so later menu taps skip this
                        // dialog even when there is no activity to call rate on.
                        Quest.getInstance().getGamePreferences().putBoolean("isRated", true);
                        Quest.getInstance().getGamePreferences().flush();
                        if (Quest.getInstance().getActivity() != null) {
                            Quest.getInstance().getActivity().rate();

                        }
                    } else {
                        // Cancelling falls through to the same game menu popup that is shown once
                        // the game is rated.
                        EventsManager.getInstance().notify(EventsManager.EventType.POPUP_SHOW, new GameMenu(null));
                    }

                }
            }
        }.button(LanguageManager.getInstance().getTranslationById("RATE_US"), true).button(LanguageManager.getInstance().getTranslationById("cancel"), false);

        RateGameDialog.setMovable(false);
        RateGameDialog.pad(40);
        RateGameDialog.text(LanguageManager.getInstance().getTranslationById("want_more_levels"));


        timerAds = new Timer();

        buttonLeft = new Navigation(ResourcesManager.getInstance().getUISkin(), "navigationLeft");
        // Centred vertically on y 307, 10 units from the left edge.
        buttonLeft.setPosition(10, 307 - buttonLeft.getHeight() / 2);
        buttonLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventsManager.getInstance().notify(EventsManager.EventType.GAME_MANAGER_SCENE_CHANGE, buttonLeft.getSceneId());
            }
        });

        buttonRight = new Navigation(ResourcesManager.getInstance().getUISkin(), "navigationRight");
        // Right edge at x 1014, centred on the same height as the left arrow.
        buttonRight.setPosition(1014 - buttonRight.getWidth(), 307 - buttonRight.getHeight() / 2);
        buttonRight.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventsManager.getInstance().notify(EventsManager.EventType.GAME_MANAGER_SCENE_CHANGE, buttonRight.getSceneId());
            }
        });

        buttonBack = new Navigation(ResourcesManager.getInstance().getUISkin(), "navigationBack");
        buttonBack.setScale(0.9f);
        // Uses the scaled width because setScale does not change getWidth; at scale 0.9 this puts
        // the button flush with the right edge at the bottom.
        buttonBack.setPosition(Configuration.SCREEN_WIDTH - buttonBack.getWidth() * buttonBack.getScaleX(), 0);
        buttonBack.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("sfx/buttonLift.mp3");
                // The parent screen gets the first say. The tap changes scene to the back button's
                // stored id only if onBackButtonClicked returns false, and the sound plays either
                // way.
                if (!(getParent().onBackButtonClicked())) {
                    EventsManager.getInstance().notify(EventsManager.EventType.GAME_MANAGER_SCENE_CHANGE, buttonBack.getSceneId());
                }
            }
        });

        buttonAdsHide = new SimpleButton(ResourcesManager.getInstance().getUISkin(), "buttonAds");
        // Top-left corner. Added straight to the layer rather than to buttonsGroup, so hideHUD
        // leaves it shown.
        buttonAdsHide.setPosition(0, Configuration.SCREEN_HEIGHT - buttonAdsHide.getHeight());

        buttonAdsHide.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Quest.getInstance().getActivity().purchase();
            }
        });
        addActor(buttonAdsHide);

        imgRockLeft = new Image(ResourcesManager.getInstance().getUISkin().getAtlas().findRegion("rock_left"));
        // Both rocks sit 50 units below the bottom edge, the right one flush with the right edge.
        // They are added to buttonsGroup first, so the buttons draw over them.
        imgRockLeft.setPosition(0, -50);

        imgRockRight = new Image(ResourcesManager.getInstance().getUISkin().getAtlas().findRegion("rock_right"));
        imgRockRight.setPosition(Configuration.SCREEN_WIDTH - imgRockRight.getWidth(), -50);

        buttonsGroup.addActor(imgRockLeft);
        buttonsGroup.addActor(imgRockRight);


        btnVisor = new SimpleButton(ResourcesManager.getInstance().getUISkin(), "eyeButton", "eyeOfButton");
        // Positions are relative to popupMenuGroup, which slides. A click only sends
        // VISOR_CHANGE_STATE; the button's look is changed from outside through updateSimpleButton
        // with type VISOR.
        btnVisor.setPosition(0 * buttonWidth, 0);
        btnVisor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                EventsManager.getInstance().notify(EventsManager.EventType.VISOR_CHANGE_STATE);

                super.clicked(event, x, y);
            }
        });

        buttonMap = new SimpleButton(ResourcesManager.getInstance().getUISkin(), "navigationMap");
        buttonMap.setPosition(1 * buttonWidth, 0);
        buttonMap.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // inventory is assigned near the end of this constructor; the listener reads the
                // field only when tapped.
                getParent().showMapLayer();
                inventory.showBag();
            }
        });

        mainMenuButton = new SimpleButton(ResourcesManager.getInstance().getUISkin(), "menu");
        mainMenuButton.setPosition(2 * buttonWidth, 0);
        mainMenuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The default is false, so the rating dialog comes first whenever isRated was
                // never stored.
                if (Quest.getInstance().getGamePreferences().getBoolean("isRated", false)) {
                    EventsManager.getInstance().notify(EventsManager.EventType.POPUP_SHOW, new GameMenu(null));
                } else {
                    // Shown on the stage that owns this layer's root.
                    RateGameDialog.show(self().getRoot().getStage());
                }

            }
        });

        btnShowButtons = new SimpleButton(ResourcesManager.getInstance().getUISkin(), "showBtnButton", "showBtnButton");
        // Pinned to the top-right corner. The popup group starts at the same spot and slides left
        // from it.
        btnShowButtons.setPosition(Configuration.SCREEN_WIDTH - btnShowButtons.getWidth(), Configuration.SCREEN_HEIGHT - btnShowButtons.getHeight());
        btnShowButtons.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                addActionToBtnShowButtons();
            }
        });
        buttonTask = new TaskButton(ResourcesManager.getInstance().getUISkin(), "task_button");
        // Top-left, the same corner as the ads button.
        buttonTask.setPosition(0, Configuration.SCREEN_HEIGHT - buttonTask.getHeight());
        buttonTask.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getParent().showTaskLayer();
                super.clicked(event, x, y);
            }
        });


        // Starts hidden and fully transparent, so the first open animation fades it in from 0.
        popupMenuGroup = new Group();
        popupMenuGroup.setVisible(false);
        popupMenuGroup.getColor().a = 0;
        // While the group is open, a tap anywhere inside it, including one that bubbles up from
        // its buttons, closes it. While closed, the group is invisible and gets no taps.
        popupMenuGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isPopupMenuShowed) {
                    addActionToBtnShowButtons();
                }
            }
        });

        popupMenuGroup.addActor(mainMenuButton);
        popupMenuGroup.addActor(btnVisor);
        popupMenuGroup.addActor(buttonMap);
        popupMenuGroup.setPosition(btnShowButtons.getX(), btnShowButtons.getY());
        // Width is buttonWidth times the three children plus two, 130 × 5 = 650, with height 100;
        // this is the area that catches taps.
        popupMenuGroup.setSize(buttonWidth * (popupMenuGroup.getChildren().size + 2), 100);

        navigationGroup.addActor(buttonLeft);
        navigationGroup.addActor(buttonRight);

        // Adding order is drawing order: the popup draws under its toggle, and the arrows and task
        // button draw on top.
        buttonsGroup.addActor(popupMenuGroup);
        buttonsGroup.addActor(btnShowButtons);
        buttonsGroup.addActor(navigationGroup);
        buttonsGroup.addActor(buttonTask);
        addActor(buttonsGroup);
        buttonBackGroup = new Group();
        buttonBackGroup.addActor(buttonBack);
        addActor(buttonBackGroup);
        // Added with zero bounds after the button groups, so it draws above them.
        message = new Message();
        message.setBounds(0, 0, 0, 0);
        addActor(message);
        // Each message replaces the banner with a fresh Message instead of reusing the old one.
        // The new banner is appended last, so from then on it also draws above the inventory. data
        // must hold a String and then a Boolean, or the casts throw.
        EventsManager.getInstance().registerEvent(EventsManager.EventType.HUD_SHOW_MESSAGE, new EventsManager.IEvent() {
            @Override
            public void fire(Object... data) {
                getActors().removeValue(message, true);
                message = new Message();
                message.setBounds(0, 0, 0, 0);
                addActor(message);
                message.show((String) data[0], (Boolean) data[1]);
                AudioManager.getInstance().playSound("sfx/message.mp3");
            }
        });
        // Lets other code close the bag without a reference to this layer.
        EventsManager.getInstance().registerEvent(EventsManager.EventType.HUD_HIDE_INVENTORY, new EventsManager.IEvent() {
            @Override
            public void fire(Object... data) {
                inventory.hideBag();
            }
        });
        // Added last, so it draws above everything added before it, including the first message
        // banner.
        inventory = new Inventory(ResourcesManager.getInstance().getUISkin());
        addActor(inventory);

    }

    public Inventory getInventory(){
        return inventory;
    }

    /**
     * Toggles the popup menu with an animation. Closing sets the toggle to state 1, fades the
     * group to alpha 0 over 0.25 s while sliding it back to the toggle position plus (10, 20) over
     * 0.5 s, then hides it. Opening sets state 0, shows the group, fades it in over 0.15 s and
     * slides it with an elastic ease to toggleX − 130 × 3 + 10. With three buttons, the group
     * lands 380 units left of the toggle.
     */
    private void addActionToBtnShowButtons() {
        // Taps are ignored while an open or close animation is still running. This keeps
        // isPopupMenuShowed in step with what is on screen.
        if (popupMenuGroup.getActions().size > 0) return;
        if (isPopupMenuShowed) {
            updateSimpleButton(SimpleButton.Type.SHOW_BUTTONS, 1, true);
            isPopupMenuShowed = false;
            popupMenuGroup.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.alpha(0, .25f),
                            Actions.moveTo(btnShowButtons.getX() + 10, btnShowButtons.getY() + 20, .5f)
                    ),
                    Actions.visible(false)
            ));
        } else {
            updateSimpleButton(SimpleButton.Type.SHOW_BUTTONS, 0, true);
            isPopupMenuShowed = true;
            // Made visible first so the fade-in can be seen; the slide distance grows with the
            // number of children in the group.
            popupMenuGroup.addAction(Actions.sequence(

                    Actions.visible(true),
                    Actions.parallel(
                            Actions.alpha(1, 0.15f),
                            Actions.sequence(
                                    Actions.moveTo(btnShowButtons.getX() - buttonWidth * popupMenuGroup.getChildren().size + 10, btnShowButtons.getY() + 20, .5f, Interpolation.elasticOut)
                            )
                    )
            )
            );
        }
    }

    /**
     * Needed because inside an anonymous listener "this" is the ClickListener, not the layer.
     */
    private HUDLayer self() {
        return this;
    }

    /**
     * Stores the scene id that the matching arrow or back button sends when tapped; any other type
     * is ignored.
     */
    public void updateNavigationButton(Navigation.Type type, Integer sceneId) {
        switch (type) {
            case LEFT:
                buttonLeft.setSceneId(sceneId);
                break;
            case RIGHT:
                buttonRight.setSceneId(sceneId);
                break;
            case BACK:
                buttonBack.setSceneId(sceneId);
                break;
        }
    }

    /**
     * SHOW_BUTTONS changes only the toggle's state and ignores isEnabled; VISOR sets both. Any
     * other type does nothing.
     */
    public void updateSimpleButton(SimpleButton.Type type, Integer targetState, Boolean isEnabled) {
        switch (type) {
            case SHOW_BUTTONS:
                this.btnShowButtons.setState(targetState);
                break;
            case VISOR:
                this.btnVisor.setState(targetState);
                this.btnVisor.setEnabled(isEnabled);
                break;
        }
    }

    /**
     * Hides the buttons, the back button and the inventory.
     */
    public void hideHUD() {
        hideHUD(true, true);
    }

    /**
     * Hides the buttons and the inventory, and lets the caller keep the back button.
     */
    public void hideHUD(boolean hideButtonBack) {
        hideHUD(hideButtonBack, true);
    }

    public void hideHUD(boolean hideButtonBack, boolean hideInventory) {

        // buttonsGroup is hidden whatever the flags.
        buttonsGroup.setVisible(false);

        if (hideInventory) {
            inventory.setVisible(false);
        }
        // If the back button is kept while buttonBack itself is hidden, it is shown and the reveal
        // is remembered. Example: with buttonBack invisible, hideHUD(false, true) makes it visible
        // and sets the flag; showHUD then hides it and clears the flag. buttonBackGroup is left as
        // it was, so it stays hidden if an earlier call hid it.
        if (hideButtonBack) {
            buttonBackGroup.setVisible(false);
        } else if (!buttonBack.isVisible()) {
            isBackButtonHidden = true;
            buttonBack.setVisible(true);
        }
    }

    /**
     * Shows all three parts, then undoes any back-button reveal that hideHUD made.
     */
    public void showHUD() {
        inventory.setVisible(true);
        buttonsGroup.setVisible(true);
        buttonBackGroup.setVisible(true);
        if (isBackButtonHidden) {
            isBackButtonHidden = false;
            buttonBack.setVisible(false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (getParent() instanceof GameScreen) {
            if (getParent().isWindowDetailShowed()) {
                navigationGroup.setVisible(false);
            } else {
                navigationGroup.setVisible(true);
            }
        }
    }

    public Group getNavigationGroup() {
        return navigationGroup;
    }

    public Group getPopupMenuGroup() {
        return popupMenuGroup;
    }


}
