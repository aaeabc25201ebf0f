/*
 * Drives every puzzle through real pointer input. Each test opens a puzzle's detail window, either
 * by tapping its spot in the lab or by dragging a bag item in scene 2. It then taps or drags in
 * the window's own scene coordinates, which the helpers shift into stage points. Longer gestures
 * are built as point lists (straight segments, circular turns, back-and-forth rag strokes) and
 * replayed with dragPath. Nearly every test ends in assertSolved, which reads the evidence flag
 * from preferences, the last message and whether the window closed. A few tests also read puzzle
 * fields or inject Mockito mocks to check state partway through a gesture.
 */
package com.zennofen.quest;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.JsonReader;
import com.zennofen.quest.engine.logic.BlockNode;
import com.zennofen.quest.engine.managers.EventsManager.EventType;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.objects.Map;
import com.zennofen.quest.objects.Picture;
import com.zennofen.quest.objects.PuzzleRotateStars;
import com.zennofen.quest.objects.WiresMiniGame;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

/**
 * Each puzzle, opened in the large detail window, solved with the pointer. Scene point (x, y) of
 * that window is stage point (190 + x, 167 + y).
 */
public class PuzzlesTest extends GameTestBase {

    @Before
    public void enterTheGame() {
        startNewGame();
    }

    private void open(float deviceX, float deviceY) {
        tap(deviceX, deviceY);
        // The window counts as shown once a ScrollPane exists in the detail layer; two more frames
        // pass before the test touches it.
        until(() -> find(game().getDetailLayer(), ScrollPane.class) != null);
        frames(2);
    }

    /**
     * In scene 2, the bag's first item dragged onto the scene point, until the detail window it
     * opens is shown.
     */
    private void useTheFirstItemInScene2(float toX, float toY) {
        goTo(2);
        tap(65, 65);
        frames(5);
        drag(312, 65, toX, toY);
        until(() -> find(game().getDetailLayer(), ScrollPane.class) != null);
        frames(2);
    }

    /**
     * These are device points, not scene points, because no detail window is open yet to offset
     * them.
     */
    private void openInLab(float deviceX, float deviceY) {
        enterLab();
        open(deviceX, deviceY);
    }

    private void dragIn(float fromX, float fromY, float toX, float toY) {
        // Both ends get the same offset, e.g. dragIn(105, 92, 536, 98) drags stage (295, 259) to
        // (726, 265).
        drag(190 + fromX, 167 + fromY, 190 + toX, 167 + toY);
    }

    private void tapIn(float x, float y) {
        tap(190 + x, 167 + y);
    }

    private float[] in(float x, float y) {
        return new float[]{190 + x, 167 + y};
    }

    private void assertSolved(String evidence) {
        // Three frames let the solving step run before the flag, the "Solved!" message and the
        // closed window are checked.
        frames(3);
        assertTrue(GameManager.getInstance().getPreferences().getBoolean(evidence));
        assertEquals("Solved!", message());
        assertFalse(game().isWindowDetailShowed());
    }

    @Test
    public void xray() {
        openInLab(170, 439);
        // Every drag starts at scene (105, 92) and ends at the target plus that same offset, so
        // the first one drags to (536, 98).
        float[][] targets = {{431, 6}, {216, 6}, {3, 6}, {431, 196}, {216, 195}, {3, 195}};
        for (float[] target : targets) {
            dragIn(105, 92, target[0] + 105, target[1] + 92);
        }
        assertSolved("isEvidence01Opened");
    }

    private float[][] path(float[]... points) {
        List<float[]> path = new ArrayList<float[]>();
        // Each segment yields 11 evenly spaced points including both ends, so a joint between two
        // segments appears twice in a row.
        for (int i = 1; i < points.length; i++) {
            for (int step = 0; step <= 10; step++) {
                // From (52, 131) to (122, 80), step 5 gives scene (87, 105.5), which is stage
                // (277, 272.5).
                path.add(in(points[i - 1][0] + (points[i][0] - points[i - 1][0]) * step / 10, points[i - 1][1] + (points[i][1] - points[i - 1][1]) * step / 10));
            }
        }
        return path.toArray(new float[0][]);
    }

    @Test
    public void mapResetsOnAWrongPatternAndSolvesOnTheRightOne() {
        openInLab(350, 439);
        Map map = find(game().getDetailLayer(), Map.class);
        float[] start = in(52, 131);
        // Raw input wants y measured downward, hence 614 minus the stage y; the start (52, 131)
        // becomes stage (242, 298) and touch (242, 316).
        input().touchDown((int) start[0], (int) (614 - start[1]), 0, 0);
        for (float[] point : path(new float[]{52, 131}, new float[]{122, 80})) {
            input().touchDragged((int) point[0], (int) (614 - point[1]), 0);
        }
        // While the finger is still down, the first segment has recorded two points.
        assertEquals("1.2.", map.currentPassword);
        for (float[] point : path(new float[]{122, 80}, new float[]{156, 191})) {
            input().touchDragged((int) point[0], (int) (614 - point[1]), 0);
        }
        // Continuing to a point that breaks the pattern empties the password before any lift.
        assertEquals("", map.currentPassword);
        // The first gesture is ended so that dragPath can start a fresh one from the same point.
        input().touchUp((int) start[0], (int) (614 - start[1]), 0, 0);
        // The full pattern runs through eight points, each pair joined by path's 11-point
        // segments.
        dragPath(path(new float[]{52, 131}, new float[]{122, 80}, new float[]{194, 43}, new float[]{327, 80},
                new float[]{388, 149}, new float[]{415, 258}, new float[]{522, 300}, new float[]{608, 344}));
        assertSolved("isEvidence02Opened");
        assertTrue("still solved after the finger is lifted", map.isPuzzleSolved);
    }

    @Test
    public void selectCategory() {
        openInLab(530, 439);
        // All three drags end at the same scene point (335, 200).
        dragIn(40, 300, 335, 200);
        dragIn(405, 20, 335, 200);
        dragIn(565, 205, 335, 200);
        assertSolved("isEvidence03Opened");
    }

    @Test
    public void identikit() {
        openInLab(710, 439);
        // Two taps on the top button, one on the middle, three on the bottom.
        tapIn(505, 315);
        tapIn(505, 315);
        tapIn(505, 188);
        for (int i = 0; i < 3; i++) {
            tapIn(505, 60);
        }
        assertSolved("isEvidence04Opened");
    }

    @Test
    public void selectKeyValue() {
        openInLab(170, 299);
        // Two taps at (215, 218), then one each at (527, 218) and (288, 60).
        tapIn(215, 218);
        tapIn(215, 218);
        tapIn(527, 218);
        tapIn(288, 60);
        assertSolved("isEvidence05Opened");
    }

    /**
     * Turns a star with the pointer: pressed 30 px right of its centre, pulled out to 70 px so the
     * drag starts without turning, then carried round the centre by the given degrees.
     */
    private void turn(PuzzleRotateStars.PuzzlePart star, int degrees) {
        // The star's origin is turned into a stage point, so the gesture circles the point it
        // rotates about, wherever the star sits.
        Vector2 centre = star.localToStageCoordinates(new Vector2(star.getOriginX(), star.getOriginY()));
        List<float[]> path = new ArrayList<float[]>();
        // Nine points at radius 30, 35, …, 70 along the positive x axis.
        for (int radius = 30; radius <= 70; radius += 5) {
            path.add(new float[]{centre.x + radius, centre.y});
        }
        for (int i = 1; i <= Math.abs(degrees); i++) {
            // One point per degree; for -110 the last point is at -110°, i.e. (centre.x +
            // 70·cos(-110°), centre.y + 70·sin(-110°)).
            double angle = Math.toRadians(Math.signum(degrees) * i);
            path.add(new float[]{(float) (centre.x + 70 * Math.cos(angle)), (float) (centre.y + 70 * Math.sin(angle))});
        }
        dragPath(path.toArray(new float[0][]));
    }

    private PuzzleRotateStars.PuzzlePart star(float x) {
        // Stars are picked by exact float equality of their x, so the values passed must match the
        // layout exactly.
        return find(game().getDetailLayer().getRoot(), PuzzleRotateStars.PuzzlePart.class, star -> star.getX() == x);
    }

    @Test
    public void starsUsedOnTheBoxTurnAroundTheirOwnCentresAndSolveOnlyWithinRange() {
        for (int star = 1; star <= 3; star++) {
            // The three stars are put straight into the bag through the event system, skipping the
            // scenes where they are found.
            EventsManager.getInstance().notify(EventType.HUD_PUSH_TO_INVENTORY, "puzzleStar" + star);
        }
        useTheFirstItemInScene2(490, 199);
        // Using one star on the box takes all three out of the bag.
        assertEquals(0, bagItems().size);
        assertEquals(2, GameManager.getInstance().getPreferences().getInteger("puzzleStar3.status"));
        PuzzleRotateStars.PuzzlePart star1 = star(25), star2 = star(242), star3 = star(462);
        turn(star2, -110);
        // After a -110° turn, star 2 must read 90° within 1°.
        assertEquals(90, star2.getRotation(), 1);
        turn(star1, -45);
        // Star 3 at -100° still leaves the puzzle open; a further -20° is needed to solve it.
        turn(star3, -100);
        assertTrue(game().isWindowDetailShowed());
        assertFalse(GameManager.getInstance().getPreferences().getBoolean("isEvidence06Opened"));
        turn(star3, -20);
        assertSolved("isEvidence06Opened");
    }

    @Test
    public void puzzle() {
        openInLab(350, 299);
        // Same pattern as the x-ray test: each drag starts at (55, 45) and ends at the target plus
        // that offset.
        float[][] targets = {{293, 62}, {195, 80}, {152, 101}, {278, 155}, {160, 175}};
        for (float[] target : targets) {
            dragIn(55, 45, target[0] + 55, target[1] + 45);
        }
        assertSolved("isEvidence07Opened");
    }

    @Test
    public void medicine() {
        openInLab(530, 299);
        // Each row is from x, from y, to x, to y.
        float[][] moves = {{400, 295, 236, 187}, {97, 295, 404, 180}, {549, 295, 302, 155}, {424, 46, 230, 113}, {69, 54, 359, 108}};
        for (float[] move : moves) {
            dragIn(move[0], move[1], move[2], move[3]);
        }
        assertSolved("isEvidence09Opened");
    }

    @Test
    public void putInRightPlaces() {
        openInLab(710, 299);
        // Each drag lifts a piece from the lower row (y 70) into a different column of the upper
        // row (y 260).
        dragIn(510, 70, 110, 260);
        dragIn(110, 70, 310, 260);
        dragIn(310, 70, 510, 260);
        assertSolved("isEvidence10Opened");
    }

    @Test
    public void safeKeyboardRefusesAWrongCodeAndOpensOnTheRightOne() {
        openInLab(170, 159);
        // The same key four times makes a code that is refused.
        for (int i = 0; i < 4; i++) {
            tapIn(260, 260);
        }
        assertEquals("Wrong code.", message());
        // The right code is four keys down the column at x 350.
        tapIn(350, 260);
        tapIn(350, 190);
        tapIn(350, 120);
        tapIn(350, 50);
        assertSolved("isEvidence11Opened");
    }

    @Test
    public void wires() throws Exception {
        openInLab(350, 159);
        WiresMiniGame wires = find(game().getDetailLayer(), WiresMiniGame.class);
        ShapeRenderer renderer = mock(ShapeRenderer.class);
        // The private renderer is swapped for a mock so that any drawing with it can be observed.
        Field rendererField = WiresMiniGame.class.getDeclaredField("renderer");
        rendererField.setAccessible(true);
        rendererField.set(wires, renderer);
        frames(2);
        // No drag has happened yet, so nothing may be drawn with the renderer.
        verifyNoInteractions(renderer);
        dragIn(90, 90, 550, 290);
        dragIn(90, 190, 550, 90);
        dragIn(90, 290, 550, 190);
        assertSolved("isEvidence12Opened");
    }

    /**
     * The rag's path back and forth between two points, in equal steps of about 15 px: just past
     * the drag listener's 14 px tap square, which a step must leave for the drag to start.
     */
    private void strokes(List<float[]> path, int count, float fromX, float fromY, float toX, float toY) {
        // Whole 15 px steps; a distance under 15 gives 0 steps and the loop adds nothing.
        int steps = (int) (Math.hypot(toX - fromX, toY - fromY) / 15);
        for (int i = 0; i < count * steps; i++) {
            // Even passes run share 1/steps…1, odd passes (steps-1)/steps…0. For (50,50)→(230,50),
            // steps is 12; four passes end back at (50,50) and one pass ends at the far point, so
            // consecutive calls join up.
            float share = (i / steps % 2 == 0 ? i % steps + 1 : steps - 1 - i % steps) / (float) steps;
            path.add(in(fromX + (toX - fromX) * share, fromY + (toY - fromY) * share));
        }
    }

    /**
     * Opens the picture with the rag and wipes it clean; the last zone is solved mid-stroke.
     */
    private void wipeThePicture(String onPuzzleResolved) {
        EventsManager.getInstance().notify(EventType.HUD_PUSH_TO_INVENTORY, "ragTurpentine");
        useTheFirstItemInScene2(140, 384);
        assertEquals(2, GameManager.getInstance().getPreferences().getInteger("ragTurpentine.status"));
        if (onPuzzleResolved != null) {
            // Replaces the picture's onPuzzleResolved event with the given block, parsed from
            // JSON.
            find(game().getDetailLayer(), Picture.class).getEvents().put("onPuzzleResolved", new BlockNode(new JsonReader().parse(onPuzzleResolved)));
            // Drops earlier plays of the message sound (a Mockito mock here, as clearInvocations
            // needs), so only plays caused by the wipe are counted.
            clearInvocations(ResourcesManager.getInstance().get("sfx/message.mp3", Sound.class));
        }
        List<float[]> wipe = new ArrayList<float[]>();
        // The path starts where the first stroke starts, and every later call begins where the
        // previous one ended.
        wipe.add(in(50, 50));
        strokes(wipe, 4, 50, 50, 230, 50);
        strokes(wipe, 1, 50, 50, 50, 290);
        strokes(wipe, 4, 50, 290, 230, 290);
        strokes(wipe, 1, 50, 290, 450, 120);
        // Six passes between x 450 and 585 end back at (450, 120).
        strokes(wipe, 6, 450, 120, 585, 120);
        dragPath(wipe.toArray(new float[0][]));
    }

    @Test
    public void pictureCleanedByOrdinaryStrokesOfTheRagLeavesTheNextWindowItsOwnDrags() {
        wipeThePicture(null);
        assertSolved("isEvidence13Opened");

        openInLab(350, 439);
        // Only the first two points of the map pattern, which must not solve it or close the
        // window.
        dragPath(path(new float[]{52, 131}, new float[]{122, 80}));
        frames(3);
        assertTrue(game().isWindowDetailShowed());
        assertFalse(GameManager.getInstance().getPreferences().getBoolean("isEvidence02Opened"));
    }

    @Test
    public void aPictureWipedOnAfterItIsSolvedResolvesOnce() {
        Sound messageSound = ResourcesManager.getInstance().get("sfx/message.mp3", Sound.class);
        // On solving, the injected event shows a message, which plays the message sound.
        wipeThePicture("[{\"class\": \"com.zennofen.quest.engine.logic.actions.ShowMessage\", \"attributes\": {\"message\": \"msg_solved\"}}]");
        // The wipe keeps going after the last zone is solved mid-stroke, yet the event may fire
        // only once.
        verify(messageSound, times(1)).play(anyFloat());
    }
}
