/*
 * Two translated buttons stacked around the centre of the screen. The upper one broadcasts
 * POPUP_HIDE, which closes this menu. The lower one replaces the current screen with a new
 * MainMenuScreen. The popup args are not read.
 */
package com.zennofen.quest.engine.screen.entities.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.lib.TextButton;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.MainMenuScreen;
import com.zennofen.quest.engine.screen.entities.PopUpObject;

/**
 * In-game menu: back to the game, or to the main menu.
 */
public class GameMenu extends PopUpObject {

    /**
     * buttonPadding is the vertical gap between the two buttons.
     */
    private float buttonWidth = 320f, buttonHeight = 100f, buttonPadding = 30f;

    public GameMenu(JsonValue args) {
        super(args);

        TextButton resumeButton = new TextButton("RESUME", ResourcesManager.getInstance().getUISkin());
        // The upper button sits 15 above the centre: x = 512 - 160 = 352 and y = 307 + 15 = 322,
        // so it spans 322 to 422.
        resumeButton.setBounds(512 - buttonWidth / 2, 307 + buttonPadding / 2, buttonWidth, buttonHeight);
        resumeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventsManager.getInstance().notify(EventsManager.EventType.POPUP_HIDE);
            }
        });
        addActor(resumeButton);

        TextButton mainMenuButton = new TextButton("MAIN_MENU", ResourcesManager.getInstance().getUISkin());
        // The lower button ends 15 below the centre: y = 307 - 15 - 100 = 192. Its top at 292
        // leaves the 30 gap under the upper button.
        mainMenuButton.setBounds(512 - buttonWidth / 2, 307 - buttonPadding / 2 - buttonHeight, buttonWidth, buttonHeight);
        mainMenuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Quest.getInstance().setScreen(new MainMenuScreen());
            }
        });
        addActor(mainMenuButton);
    }
}
