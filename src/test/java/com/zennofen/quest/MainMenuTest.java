/*
 * Checks the main menu and what it leads to: the start-up screens, new game and continue, language
 * and sound settings kept across a relaunch, outside pages, help and exit. Each test begins on the
 * main menu reached in GameTestBase. There, launch recreates the game's singletons while the
 * preferences stay, which is how persistence is tested. Platform calls are verified on the mocked
 * Gdx.app, Gdx.net and audio.
 */
package com.zennofen.quest;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zennofen.quest.desktop.DesktopActivity;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.HelpScreen;
import com.zennofen.quest.engine.screen.LoadingScreen;
import com.zennofen.quest.engine.screen.MainMenuScreen;
import com.zennofen.quest.stubs.AdBanner;
import com.zennofen.quest.stubs.Billing;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

public class MainMenuTest extends GameTestBase {

    @Test
    public void startShowsTheLoadingScreenThenTheMainMenu() throws Exception {
        // A second create rebuilds the game, so the first rendered frame shows the loading screen
        // again.
        create();
        frames(1);
        assertTrue(quest.getScreen() instanceof LoadingScreen);
        until(() -> quest.getScreen() instanceof MainMenuScreen);
        assertNotNull(button(menu(), "Continue"));
        assertNotNull(button(menu(), "Help"));
    }

    @Test
    public void newGameAsksAndNoOnlyCloses() {
        tap(button(menu(), "New game"));
        assertNotNull(button(menu(), "Yes"));
        tap(button(menu(), "No"));
        frames(10);
        // button() finds only visible buttons, and ten frames let the dialog close so No is gone.
        assertNull(button(menu(), "No"));
        assertTrue(quest.getScreen() instanceof MainMenuScreen);
    }

    /**
     * In scene 2: the inspector's dialog, whose third page activates task 2.
     */
    private void talkToTheInspector() {
        // Opens the inspector's dialog; each tap at the centre turns one page.
        tap(820, 184);
        frames(3);
        for (int page = 0; page < 3; page++) {
            tap(500, 300);
        }
        frames(5);
    }

    /**
     * Shows the first help hint and taps it away, then opens and closes the task window so the
     * second hint appears.
     */
    private void seeBothHints() {
        tap(100, 274);
        tap(500, 300);
        tap(50, 564);
        tap(961, 40);
    }

    @Test
    public void newGameYesAfterProgressStartsTheLevelAsAtTheFirstStart() throws Exception {
        startNewGame();
        seeBothHints();
        tap(500, 300);
        goTo(2);
        talkToTheInspector();
        // In scene 2 this tap takes the key, checked later through key.status and the bag.
        tap(355, 134);
        frames(15);
        closePopUp();
        GameManager.getInstance().getPreferences().putBoolean("isEvidence01Opened", true);
        // Escape opens the pop-up whose Main menu button returns to the menu.
        key(Keys.ESCAPE);
        frames(3);
        tap(button(game().getPopUpLayer(), "Main menu"));
        startNewGame();
        // Everything the earlier progress changed is back to its first-start value.
        assertEquals(1, (int) scene().getId());
        assertEquals(0, GameManager.getInstance().getPreferences().getInteger("key.status"));
        assertEquals(0, bagItems().size);
        assertFalse(GameManager.getInstance().getPreferences().getBoolean("isEvidence01Opened"));
        assertEquals(1, GameManager.getInstance().getiCountNewTask());
        seeBothHints();
        assertNotNull(label(game().getTaskLayer(), "Find a way into the yard.\n\nThe lab door needs a key."));
        assertNull(label(game().getTaskLayer(), "The letter"));
        assertNotNull(label((Stage) field(game(), GameScreen.class, "helpLayer"), "Open the bag to see your items"));
    }

    @Test
    public void continueResumesTheSavedSceneItemsAndTasks() throws Exception {
        startNewGame();
        tap(50, 564);
        tap(label(game().getTaskLayer(), "Into the house"));
        tap(961, 40);
        // The tap at (974, 307) moves to scene 2.
        tap(974, 307);
        untilSceneShown();
        talkToTheInspector();
        tap(355, 134);
        frames(15);
        // launch rebuilds the game from the saved preferences alone, as a restart would.
        launch();
        tap(button(menu(), "Continue"));
        untilSceneShown();
        assertEquals(2, (int) scene().getId());
        assertEquals("key", bagItems().get(0).getName());
        assertEquals(1, GameManager.getInstance().getPreferences().getInteger("key.status"));
        assertEquals(1, GameManager.getInstance().getiCountNewTask());
        assertTrue(taskButtonPulses());
        tap(50, 564);
        assertNotNull(label(game().getTaskLayer(), "The inspector asked for the owner's letter.\n\nFind the letter and bring it to the inspector."));
        Label task2 = label(game().getTaskLayer(), "The letter");
        assertTrue((Boolean) field(task2, task2.getClass(), "isNew"));
        tap(task2);
        assertEquals(0, GameManager.getInstance().getiCountNewTask());
    }

    @Test
    public void languageSwitchChangesEveryMenuTextAndIsKept() throws Exception {
        // Pressed on the RU flag's edge and let go a few pixels off it, between the flags.
        input().touchDown(788, 614 - 54, 0, 0);
        input().touchUp(800, 614 - 54, 0, 0);
        frames(1);
        assertNotNull(button(menu(), "New game"));
        // The RU flag switches every menu text at once. The choice survives launch, and the flag
        // at (895, 54) switches back.
        tap(745, 54);
        assertNotNull(button(menu(), "Новая игра"));
        assertNotNull(button(menu(), "Продолжить"));
        assertNotNull(button(menu(), "Помощь"));
        launch();
        assertNotNull(button(menu(), "Новая игра"));
        tap(895, 54);
        assertNotNull(button(menu(), "New game"));
    }

    @Test
    public void soundBoxSilencesMusicAndSoundsAndIsKept() throws Exception {
        // The only CheckBox in the menu is the sound switch, on by default.
        CheckBox sound = find(menu(), CheckBox.class);
        assertTrue(sound.isChecked());
        tap(sound);
        Music music = ResourcesManager.getInstance().get("sfx/menuBackground.mp3", Music.class);
        // Unchecking it sets the menu music, a mock, to volume 0.
        verify(music, atLeastOnce()).setVolume(0f);
        launch();
        assertFalse(find(menu(), CheckBox.class).isChecked());
        tap(745, 54);
        // After relaunch the box stays off, and a button sound plays at volume 0.
        verify(ResourcesManager.getInstance().get("sfx/buttonLift.mp3", Sound.class), atLeastOnce()).play(0f);
    }

    @Test
    public void rateAndTheOtherLinkAskThePlatformToOpenTheirPages() {
        // A DesktopActivity replaces the mocked activity so its link handling runs and reaches the
        // mocked Gdx.net.
        quest.setActivity(new DesktopActivity(new AdBanner(), new Billing()));
        tap(72, 80);
        verify(Gdx.net).openURI(DesktopActivity.STORE_PAGE);
        // Opening the store page also saves isRated in the game preferences.
        assertTrue(quest.getGamePreferences().getBoolean("isRated"));
        tap(204, 80);
        verify(Gdx.net).openURI("http://www.facebook.example/SampleStudio");
    }

    @Test
    public void helpShowsPageOneThenPageTwoAndBackReturns() {
        tap(button(menu(), "Help"));
        assertTrue(quest.getScreen() instanceof HelpScreen);
        Label text = find(((HelpScreen) quest.getScreen()).getRoot(), Label.class, label -> true);
        assertTrue(text.getText().toString().startsWith("Explore the scenes"));
        // A tap turns to page two, and fifteen frames let it settle before Escape returns to the
        // menu.
        tap(100, 100);
        assertTrue(text.getText().toString().startsWith("Drag one item"));
        frames(15);
        key(Keys.ESCAPE);
        assertTrue(quest.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void escapeAsksToExitAndYesExits() {
        key(Keys.ESCAPE);
        tap(button(menu(), "Yes"));
        // exit is stubbed on the spy, so the call is recorded without stopping the JVM.
        verify(Gdx.app).exit();
    }
}
