/*
 * Checks the sample level's behaviour from inside a game. Each test starts a new game from the
 * main menu, drives taps, frames and scene changes, and reads the result from the HUD, task, map,
 * detail and visor layers, the saved preferences and the mocked sounds. Coordinates are stage
 * points on the 1024x614 screen, such as (50, 564) for the task button and (961, 40) for closing
 * the task window. Some tests set preferences or run logic blocks directly to reach a state
 * without playing up to it.
 */
package com.zennofen.quest;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonReader;
import com.zennofen.quest.engine.logic.BlockNode;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.entities.Scene;
import com.zennofen.quest.engine.screen.entities.hud.SimpleButton;
import com.zennofen.quest.engine.screen.entities.scene.Diary;
import com.zennofen.quest.engine.screen.entities.scene.Entity;
import com.zennofen.quest.engine.screen.layers.WindowDetailLayer;
import com.zennofen.quest.objects.Flame;
import com.zennofen.quest.objects.Tablet;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

public class LevelTest extends GameTestBase {

    @Before
    public void enterTheGame() {
        startNewGame();
    }

    /**
     * Opens the HUD pop-up menu through its button at (974, 564). Eight frames let it finish
     * opening before its buttons are tapped.
     */
    private void openHudMenu() {
        tap(974, 564);
        frames(8);
    }

    @Test
    public void taskWindowListsActiveTasksWithBadgeDescriptionAndSubtaskAndTheButtonPulsesWhileOneIsNew() throws Exception {
        // Right after a new game only task 1 is active, unseen and counted as new.
        tap(50, 564);
        assertTrue(game().getTaskLayer().getRoot().isVisible());
        Label task1 = label(game().getTaskLayer(), "Into the house");
        assertTrue((Boolean) field(task1, task1.getClass(), "isNew"));
        assertEquals(1, GameManager.getInstance().getiCountNewTask());
        assertNull(label(game().getTaskLayer(), "The letter"));
        assertNotNull(label(game().getTaskLayer(), "Find a way into the yard.\n\nThe lab door needs a key."));
        // Tapping a title marks that task seen and shows its description.
        tap(task1);
        assertFalse((Boolean) field(task1, task1.getClass(), "isNew"));
        tap(961, 40);
        assertFalse(game().getTaskLayer().getRoot().isVisible());
        assertEquals(0, GameManager.getInstance().getiCountNewTask());

        // Activates task 2 and moves task 1 to its second subtask through the same logic actions a
        // level file runs. Each makes one task new, so the count goes from 0 to 2.
        new BlockNode(new JsonReader().parse("[{\"class\": \"com.zennofen.quest.engine.logic.actions.SwitchTaskStatus\", \"attributes\": {\"id\": \"task2\", \"value\": 1}},"
                + "{\"class\": \"com.zennofen.quest.engine.logic.actions.SetSubTask\", \"attributes\": {\"id\": \"task1\", \"value\": \"task1_sub2\"}}]")).execute(null);
        assertEquals(2, GameManager.getInstance().getiCountNewTask());
        assertTrue(taskButtonPulses());

        tap(50, 564);
        assertNotNull(label(game().getTaskLayer(), "The letter"));
        tap(label(game().getTaskLayer(), "Into the house"));
        assertNotNull(label(game().getTaskLayer(), "Find a way into the yard.\n\nThe yard is open. Look around."));
        // Reading task 1 again leaves only task 2 new.
        assertEquals(1, GameManager.getInstance().getiCountNewTask());
        // Exactly two ScrollPanes must be direct children of the task layer, so a window that
        // builds a pane again on reopening fails here.
        int panes = 0;
        for (Actor actor : game().getTaskLayer().getRoot().getChildren()) {
            panes += actor instanceof ScrollPane ? 1 : 0;
        }
        assertEquals("the titles and the description, once each", 2, panes);
    }

    @Test
    public void mapOpensFromTheMenuAndOnlyOpenRegionsChangeTheScene() {
        goTo(2);
        openHudMenu();
        // The map button of the pop-up menu.
        tap(734, 574);
        assertTrue(game().getMapLayer().getRoot().isVisible());
        // A closed region shows a message and leaves the map open.
        tap(505, 504);
        assertEquals("This place is closed!", message());
        assertTrue(game().getMapLayer().getRoot().isVisible());
        tap(480, 304);
        untilSceneShown();
        assertFalse(game().getMapLayer().getRoot().isVisible());
        assertEquals(1, (int) scene().getId());

        // Setting isS10DoorOpen opens the same region at (505, 504), which then leads to scene 4.
        GameManager.getInstance().getPreferences().putBoolean("isS10DoorOpen", true);
        openHudMenu();
        tap(734, 574);
        tap(505, 504);
        untilSceneShown();
        assertEquals(4, (int) scene().getId());
    }

    @Test
    public void visorShowsForFiveSecondsAndVisorObjectsAnswerOnlyWhileItIsOn() {
        // The visor is the second child of the pop-up menu group and starts disabled. Tapping the
        // object at (515, 399) enables it.
        SimpleButton visorButton = (SimpleButton) hud().getPopupMenuGroup().getChildren().get(1);
        assertTrue(visorButton.isDisabled());
        tap(515, 399);
        assertFalse(visorButton.isDisabled());
        // With the visor still off, the hidden object at (880, 314) gives no message.
        frames(35);
        tap(880, 314);
        assertNull(message());
        openHudMenu();
        tap(604, 574);
        assertTrue(game().getVisorLayer().getVisorOn());
        frames(3);
        tap(880, 314);
        assertEquals("A hidden mark! Tap to close.", message());
        tap(500, 300);
        // Counting from the visor tap, 61 frames at DELTA make 6.1 seconds, so the visor is off
        // and the mark no longer answers.
        frames(55);
        assertFalse(game().getVisorLayer().getVisorOn());
        frames(3);
        tap(880, 314);
        assertNull(message());
    }

    @Test
    public void showDetailOpensLargeAndSmallWindowsAndCloseHidesThem() throws Exception {
        enterLab();
        // The lab object at (170, 439) opens the large detail window, 670 wide. Its loading group
        // lies above the background until scene 38 is ready.
        tap(170, 439);
        assertTrue(game().isWindowDetailShowed());
        assertEquals(670, game().getDetailLayer().imgBg.getWidth(), 0);
        Actor loading = (Actor) field(game().getDetailLayer(), WindowDetailLayer.class, "loadingGroup");
        assertTrue(loading.isVisible());
        assertTrue(loading.getZIndex() > game().getDetailLayer().imgBg.getZIndex());
        // Closed while it loads: nothing of its scene is left loaded or queued.
        tap(829, 549);
        assertFalse(game().isWindowDetailShowed());
        // Waiting for an empty queue makes sure no load finishes after the check. None of scene
        // 38's textures may be loaded.
        until(() -> ResourcesManager.getInstance().getQueuedAssets() == 0);
        for (String texture : new String[]{"bg", "1", "2", "4", "7", "8", "10"}) {
            assertFalse(texture, ResourcesManager.getInstance().isLoaded("gfx/mission/scenes/s38/" + texture + ".jpg"));
        }
        tap(170, 439);
        // A ScrollPane appears in the detail layer only once its scene is built, so it marks the
        // end of loading.
        until(() -> find(game().getDetailLayer(), ScrollPane.class) != null);
        assertEquals(38, (int) game().getDetailLayer().getCurrentScene().getId());
        tap(829, 549);
        assertFalse(game().isWindowDetailShowed());
        goTo(4);
        // Scene 4's object at (675, 110) opens the small window, 526 wide.
        tap(675, 110);
        assertTrue(game().isWindowDetailShowed());
        assertEquals(526, game().getDetailLayer().imgBg.getWidth(), 0);
    }

    @Test
    public void showHelpShowsItsHintATapHidesItAndTheTaskWindowThenShowsTheNextHint() throws Exception {
        tap(100, 274);
        // helpLayer is a private Stage of GameScreen.
        Stage help = (Stage) field(game(), GameScreen.class, "helpLayer");
        assertTrue(help.getRoot().isVisible());
        assertNotNull(label(help, "Your tasks are listed here"));
        tap(500, 300);
        assertFalse(help.getRoot().isVisible());
        // Opening and closing the task window moves the help on to its next hint.
        tap(50, 564);
        tap(961, 40);
        assertNotNull(label(help, "Open the bag to see your items"));
    }

    @Test
    public void showOnAllScreenPutsItsPictureInTheMiddleOfTheHudUntilATap() {
        enterLab();
        tap(540, 154);
        Texture stamp = ResourcesManager.getInstance().get("gfx/mission/scenes/s3/stamp.png", Texture.class);
        Image picture = find(hud().getRoot(), Image.class, image -> image.getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture() == stamp);
        // The picture's local point (150, 150) sits at (512, 307), the centre of the 1024x614
        // stage.
        assertEquals(512, picture.localToStageCoordinates(new Vector2(150, 150)).x, 0);
        assertEquals(307, picture.localToStageCoordinates(new Vector2(150, 150)).y, 0);
        // The first tap only removes the picture and reaches nothing beneath it. The second tap at
        // the same point reaches the locked door.
        tap(870, 294);
        assertNull(picture.getStage());
        assertNull(message());
        tap(870, 294);
        assertEquals("The door is locked. Tap to close.", message());
    }

    @Test
    public void setAnimationPlaysOnTheSpineThenItsFollowUp() {
        tap(300, 464);
        // The lamp's current animation is saved under lamp.animation. After 20 frames, two seconds
        // at DELTA, the follow-up has replaced swing and lampSwung is set.
        assertEquals("swing", GameManager.getInstance().getPreferences().getString("lamp.animation"));
        frames(20);
        assertEquals("animation", GameManager.getInstance().getPreferences().getString("lamp.animation"));
        assertTrue(GameManager.getInstance().getPreferences().getBoolean("lampSwung"));
    }

    @Test
    public void aSceneWithDayAndNightPicturesShowsTheNightOneWhenTheTimeIsOdd() throws Exception {
        goTo(2);
        // In scene 2 this object advances the game time to 1, an odd value.
        tap(525, 459);
        assertEquals(1, GameManager.getInstance().getTimeGame());
        tap(961, 40);
        untilSceneShown();
        Sprite background = (Sprite) field(scene(), Scene.class, "background");
        // Scene 1 shows the night picture 1n.jpg while the time is odd.
        assertSame(ResourcesManager.getInstance().get("gfx/mission/backgrounds/1n.jpg", Texture.class), background.getTexture());
        goTo(2);
        // A second tap advances the time again, which brings the morning message and the day
        // picture 1.jpg.
        tap(525, 459);
        assertEquals("Morning comes.", message());
        goTo(1);
        background = (Sprite) field(scene(), Scene.class, "background");
        assertSame(ResourcesManager.getInstance().get("gfx/mission/backgrounds/1.jpg", Texture.class), background.getTexture());
    }

    @Test
    public void diaryShowsItsTextWithoutTheHudItsBackButtonReturnsAndOnTheNextVisitItTurnsPages() throws Exception {
        goTo(5);
        // The diary scene hides the whole HUD.
        assertFalse(hud().getRoot().isVisible());
        assertNotNull(find(scene(), Label.class, label -> label.getText().toString().contains("October 12.")));
        // The back button leads to scene 2 and brings the HUD back.
        tap(954, 45);
        untilSceneShown();
        assertEquals(2, (int) scene().getId());
        assertTrue(hud().getRoot().isVisible());
        goTo(5);
        ScrollPane page = find(scene(), ScrollPane.class);
        Diary diary = find(scene(), Diary.class);
        // buttonDown and buttonUp are private fields of Diary. One step down scrolls the page to
        // 440, and one step up returns it to 0.
        tap((Actor) field(diary, Diary.class, "buttonDown"));
        assertEquals(440, page.getScrollY(), 0);
        tap((Actor) field(diary, Diary.class, "buttonUp"));
        assertEquals(0, page.getScrollY(), 0);
    }

    @Test
    public void tabletListsTheOpenedEvidence() {
        goTo(4);
        tap(675, 110);
        until(() -> find(game().getDetailLayer(), ScrollPane.class) != null);
        // With no evidence opened the tablet shows only the empty text.
        assertNotNull(find(find(game().getDetailLayer(), Tablet.class), Label.class, label -> label.getText().toString().equals("Evidence\n\nNo evidence yet.")));
        // Closes the detail window. On the next opening the tablet text reflects
        // isEvidence01Opened.
        tap(757, 508);
        GameManager.getInstance().getPreferences().putBoolean("isEvidence01Opened", true);
        tap(675, 110);
        until(() -> find(game().getDetailLayer(), ScrollPane.class) != null);
        assertNotNull(find(find(game().getDetailLayer(), Tablet.class), Label.class, label -> label.getText().toString().equals("Evidence\n\n- An X-ray of a broken hand\n")));
    }

    @Test
    public void flameBurnsOutFiresOnCompleteAndUncoversTheStar() {
        goTo(4);
        Actor star = find(scene(), Entity.class, entity -> entity.getName().equals("puzzleStar3"));
        assertFalse(star.isVisible());
        // 25 frames, two and a half seconds at DELTA, let the flame burn out. That sets flameBurnt
        // and shows its message.
        frames(25);
        assertTrue(GameManager.getInstance().getPreferences().getBoolean("flameBurnt"));
        assertEquals("The fire has burnt out.", message());
        // A few frames after the message the star is shown and the flame hidden.
        frames(3);
        assertTrue(star.isVisible());
        assertFalse(find(scene(), Flame.class).isVisible());
    }

    @Test
    public void aFlameWhoseOnCompleteLeavesItBurningFiresItOnce() {
        goTo(4);
        // Replaces onComplete with a block that only shows a message, so the flame stays visible
        // after it fires.
        find(scene(), Flame.class).getEvents().put("onComplete", new BlockNode(new JsonReader().parse(
                "[{\"class\": \"com.zennofen.quest.engine.logic.actions.ShowMessage\", \"attributes\": {\"message\": \"msg_flame_out\"}}]")));
        // The sound is a mock from the mocked audio, shared by every message, and earlier plays
        // are cleared before counting.
        Sound messageSound = ResourcesManager.getInstance().get("sfx/message.mp3", Sound.class);
        clearInvocations(messageSound);
        frames(45);
        // Over 45 frames the message sound plays exactly once, so onComplete ran only once.
        verify(messageSound, times(1)).play(anyFloat());
    }
}
