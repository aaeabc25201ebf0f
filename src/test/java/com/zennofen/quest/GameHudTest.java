/*
 * HUD and popup tests on a freshly started game: arrows, messages, dialogs, menus, the bag, item
 * close-ups, merging and using items, and the ads and billing calls. Each test taps virtual-screen
 * coordinates through GameTestBase helpers. It advances frames so actions, fades and scene changes
 * finish before it asserts.
 */
package com.zennofen.quest;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zennofen.quest.desktop.DesktopActivity;
import com.zennofen.quest.engine.managers.EventsManager.EventType;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.MainMenuScreen;
import com.zennofen.quest.engine.screen.entities.hud.Inventory;
import com.zennofen.quest.engine.screen.entities.hud.Navigation;
import com.zennofen.quest.engine.screen.entities.popup.Detailed;
import com.zennofen.quest.engine.screen.entities.popup.Dialog;
import com.zennofen.quest.engine.screen.entities.popup.GameMenu;
import com.zennofen.quest.engine.screen.layers.HUDLayer;
import com.zennofen.quest.stubs.AdBanner;
import com.zennofen.quest.stubs.Billing;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

public class GameHudTest extends GameTestBase {

    @Before
    public void enterTheGame() {
        // Every test begins from a new game in scene 1.
        startNewGame();
    }

    private Navigation left() {
        // The three arrows are told apart by position: left at x 10, back on the bottom edge, and
        // right near the right edge above y 200.
        return find(hud().getRoot(), Navigation.class, arrow -> arrow.getX() == 10);
    }

    private Navigation right() {
        return find(hud().getRoot(), Navigation.class, arrow -> arrow.getX() > 900 && arrow.getY() > 200);
    }

    private Navigation back() {
        return find(hud().getRoot(), Navigation.class, arrow -> arrow.getY() == 0);
    }

    @Test
    public void arrowsShowOnlyTheSceneDirectionsAndChangeScenes() {
        // In scene 1 only the right arrow has a scene id, so it alone is visible.
        assertFalse(left().isVisible());
        assertFalse(back().isVisible());
        assertTrue(right().isVisible());
        // Tapping the right arrow leads to scene 2, where left and back both have targets.
        tap(974, 307);
        untilSceneShown();
        assertEquals(2, (int) scene().getId());
        assertTrue(left().isVisible());
        assertTrue(back().isVisible());
        // The back arrow from scene 2 returns to scene 1.
        tap(961, 40);
        untilSceneShown();
        assertEquals(1, (int) scene().getId());
    }

    @Test
    public void messagesCloseOnATouchOrByThemselves() {
        enterLab();
        // Tapping the locked lab door shows a message that closes only on touch.
        tap(870, 294);
        assertEquals("The door is locked. Tap to close.", message());
        frames(40);
        // After many frames it is still there, because it has no timer.
        assertNotNull(message());
        // Any tap removes it once the 0.2 s fade has run.
        tap(500, 560);
        frames(3);
        assertNull(message());
        goTo(2);
        // This tap in scene 2 shows a timed message, which goes by itself after SHOW_TIME and the
        // fade.
        tap(525, 459);
        assertEquals("Night falls.", message());
        frames(35);
        assertNull(message());
    }

    private Texture portrait() throws Exception {
        // Dialog keeps its portrait in a private field, read here by reflection.
        Field texture = Dialog.class.getDeclaredField("texture");
        texture.setAccessible(true);
        return (Texture) texture.get(GameManager.getInstance().getDialog());
    }

    private String dialogText() {
        // The first Label found on the dialog layer holds the page text.
        return find(game().getDialogLayer().getRoot(), Label.class, label -> true).getText().toString();
    }

    @Test
    public void dialogTurnsPagesRunsActionsAndEndsWhenARequirementFails() throws Exception {
        goTo(2);
        // Tapping the inspector in scene 2 opens the dialog with portrait inspector0.
        tap(820, 184);
        frames(3);
        assertTrue(game().getDialogLayer().getRoot().isVisible());
        assertEquals("Good evening. Strange things happen in this house.", dialogText());
        assertSame(ResourcesManager.getInstance().get("gfx/mission/persons/inspector0.png", Texture.class), portrait());
        tap(500, 300);
        assertEquals("I came as soon as I could. Where do I start?", dialogText());
        // Turning past the second page runs its actions. They set inspector.state to 1, which
        // switches the portrait to inspector1, and give task2 status 1.
        tap(500, 300);
        assertEquals(1, GameManager.getInstance().getPreferences().getInteger("inspector.state"));
        assertSame(ResourcesManager.getInstance().get("gfx/mission/persons/inspector1.png", Texture.class), portrait());
        assertEquals(1, GameManager.getInstance().getArrTaskMission().get("task2").getStatus());
        // The next page's requirement fails, so the dialog ends and its layer hides.
        tap(500, 300);
        frames(5);
        assertFalse(game().getDialogLayer().getRoot().isVisible());
    }

    @Test
    public void dialogWithTheLetterTakesItAndHideDialogClosesIt() {
        // The letter goes straight into the bag through the HUD event.
        EventsManager.getInstance().notify(EventType.HUD_PUSH_TO_INVENTORY, "letterp");
        goTo(2);
        tap(820, 184);
        for (int page = 0; page < 3; page++) {
            tap(500, 300);
        }
        assertEquals("Here is the letter.", dialogText());
        // Holding the letter makes the dialog take it: its status becomes 2 and the bag is left
        // empty.
        assertEquals(2, GameManager.getInstance().getPreferences().getInteger("letterp.status"));
        assertEquals(0, bagItems().size);
        tap(500, 300);
        frames(5);
        assertFalse(game().getDialogLayer().getRoot().isVisible());
    }

    @Test
    public void menuButtonAsksForARatingFirstThenOpensTheGameMenu() {
        tap(974, 564);
        frames(8);
        tap(864, 574);
        // Cancel on the rating prompt lets the game menu popup open.
        tap(button(hud(), "Cancel"));
        frames(5);
        assertTrue(game().getPopUpLayer().getRoot().isVisible());
        assertNotNull(find(game().getPopUpLayer(), GameMenu.class));
        tap(button(game().getPopUpLayer(), "Main menu"));
        // Main menu replaces the game screen, and Continue there brings back scene 1.
        assertTrue(quest.getScreen() instanceof MainMenuScreen);
        tap(button(menu(), "Continue"));
        untilSceneShown();
        assertEquals(1, (int) scene().getId());
    }

    @Test
    public void escapeOpensTheGameMenuAndItsFirstButtonReturnsToTheGame() {
        // Escape acts as back only because the platform is DESKTOP, and it opens the game menu.
        key(Keys.ESCAPE);
        frames(3);
        tap(button(game().getPopUpLayer(), "Back to the game"));
        frames(5);
        assertFalse(game().getPopUpLayer().getRoot().isVisible());
    }

    @Test
    public void pickedEntityFliesToTheBagAndShowsItsCloseUp() {
        // Tapping the rag in scene 1 picks it up. After its flight it is the first bag item and
        // its close-up shows.
        tap(240, 104);
        frames(10);
        assertEquals("rag", bagItems().get(0).getName());
        assertTrue(game().getPopUpLayer().getRoot().isVisible());
        // The popup is the game object's own Detailed instance, not a new one.
        assertSame(GameManager.getInstance().findGameObjectByName("rag").getDetailed(), find(game().getPopUpLayer(), Detailed.class));
        closePopUp();
        assertFalse(game().getPopUpLayer().getRoot().isVisible());
    }

    @Test
    public void bagOpensClosesAndScrolls() {
        // Seven items are more than the bag shows at once, so it can scroll.
        for (String item : new String[]{"rag", "turpentine", "key", "letterp", "puzzleStar1", "puzzleStar2", "puzzleStar3"}) {
            EventsManager.getInstance().notify(EventType.HUD_PUSH_TO_INVENTORY, item);
        }
        // The bag starts open: the first tap on it closes it and the second reopens it.
        tap(65, 65);
        frames(5);
        assertFalse(Inventory.isBagVisible);
        tap(65, 65);
        frames(5);
        assertTrue(Inventory.isBagVisible);
        Inventory.Bag bag = find(hud().getRoot(), Inventory.Bag.class, b -> true);
        // The right scroll button moves the pane, and two taps on the left one bring it back to 0.
        tap(846, 60);
        assertTrue(bag.getScrollPane().getScrollX() > 0);
        tap(177, 60);
        tap(177, 60);
        assertEquals(0, bag.getScrollPane().getScrollX(), 0.01);
    }

    @Test
    public void doubleClickOnAnItemShowsItsCloseUp() {
        EventsManager.getInstance().notify(EventType.HUD_PUSH_TO_INVENTORY, "key");
        // Two quick taps on the first slot count as a double click.
        tap(312, 65);
        tap(312, 65);
        frames(3);
        assertSame(GameManager.getInstance().findGameObjectByName("key").getDetailed(), find(game().getPopUpLayer(), Detailed.class));
    }

    @Test
    public void draggingOneItemOnAnotherMergesThem() {
        // The rag and then the turpentine are picked up, and each close-up is closed before the
        // next tap.
        tap(240, 104);
        frames(10);
        closePopUp();
        tap(725, 99);
        frames(10);
        closePopUp();
        tap(65, 65);
        frames(5);
        // Dragging the first slot onto the second merges them into ragTurpentine and sets rag's
        // status to 2.
        drag(312, 65, 412, 65);
        assertEquals(1, bagItems().size);
        assertEquals("ragTurpentine", bagItems().get(0).getName());
        assertEquals(2, GameManager.getInstance().getPreferences().getInteger("rag.status"));
    }

    @Test
    public void draggingAnItemOntoASceneObjectRunsItsUse() {
        EventsManager.getInstance().notify(EventType.HUD_PUSH_TO_INVENTORY, "key");
        enterLab();
        tap(65, 65);
        frames(5);
        // The right arrow is hidden while the lab door is locked; using the key opens the door and
        // shows the arrow.
        assertFalse(right().isVisible());
        drag(312, 65, 870, 294);
        frames(5);
        assertTrue(GameManager.getInstance().getPreferences().getBoolean("isS10DoorOpen"));
        assertEquals(2, GameManager.getInstance().getPreferences().getInteger("key.status"));
        assertEquals(0, bagItems().size);
        assertTrue(right().isVisible());
    }

    @Test
    public void anItemDraggedWhileTheBagStillRisesDropsWhereThePointerIs() {
        EventsManager.getInstance().notify(EventType.HUD_PUSH_TO_INVENTORY, "key");
        enterLab();
        tap(65, 65);
        frames(1);
        Inventory.Bag bag = find(hud().getRoot(), Inventory.Bag.class, b -> true);
        // One frame after opening, the bag is still rising and sits below y -30.
        assertTrue(bag.getY() < -30);
        // Near the door's top edge, 94..494: a drop point off by twice the bag's offset misses it.
        drag(312, 30, 870, 460);
        frames(5);
        assertTrue(GameManager.getInstance().getPreferences().getBoolean("isS10DoorOpen"));
    }

    @Test
    public void theGameAsksTheAdStandInForTheBannerAndRemoveAdsReachesBillingWhichAnswersUnpaid() {
        // The spies record calls while keeping their real behaviour.
        AdBanner adBanner = spy(new AdBanner());
        Billing billing = spy(new Billing());
        // Swapping the activity routes the game's ad and billing calls to the spies.
        quest.setActivity(new DesktopActivity(adBanner, billing));
        // After this tap and a few frames the game has asked for the banner and shows the
        // remove-ads button.
        tap(600, 450);
        frames(5);
        verify(adBanner, atLeastOnce()).setVisible(true);
        assertTrue(HUDLayer.buttonAdsHide.isVisible());
        // The remove-ads button asks Billing for the ads_free product. The purchase does not
        // succeed here, so adsFree stays false.
        tap(200, 589);
        verify(billing).purchase(DesktopActivity.PRODUCT_ADS_FREE);
        assertFalse(quest.adsFree);
    }
}
