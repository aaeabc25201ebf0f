/*
 * Boots the game once per JVM on libGDX's headless backend, with mocked graphics, audio and
 * network. Before every test it wipes the saved preferences, rebuilds the game's singletons and
 * waits for the main menu. Time only moves when a test calls quest.render, through frames and
 * until. Input goes to the processor the game registers, so taps, drags and keys reach the same
 * listeners as on a device. The find helpers walk the scene2d actor tree to locate buttons, labels
 * and HUD parts, field reads private state, and helpers such as startNewGame and goTo chain these
 * steps and wait for loading.
 */
package com.zennofen.quest;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.SnapshotArray;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.IActivity;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.MainMenuScreen;
import com.zennofen.quest.engine.screen.entities.Scene;
import com.zennofen.quest.engine.screen.entities.hud.Inventory;
import com.zennofen.quest.engine.screen.entities.hud.Message;
import com.zennofen.quest.engine.screen.entities.hud.TaskButton;
import com.zennofen.quest.engine.screen.layers.HUDLayer;
import org.junit.Before;
import org.mockito.Mockito;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Runs the real game on the headless backend: a GL20 mock that compiles every shader, a 1024x614
 * screen, input fed to the game's own input processor and frames driven by the test.
 */
public abstract class GameTestBase {

    /**
     * Seconds per frame returned by the mocked getDeltaTime. At 0.1, frames(10) stands for one
     * second wherever the game reads that delta, and until's 2000-frame cap stands for 200
     * seconds.
     */
    protected static final float DELTA = 0.1f;
    /**
     * Shared by every test in the JVM. It is created on the first startGame and kept, so the GL,
     * graphics, input and app mocks below are installed only once.
     */
    private static HeadlessApplication application;

    protected Quest quest;
    protected IActivity activity;

    /**
     * Keeps the processor the game registers, so the tap, drag and key helpers can call its touch
     * and key methods directly in place of device events.
     */
    public static class TestInput extends MockInput {
        private InputProcessor processor;

        @Override
        public void setInputProcessor(InputProcessor processor) {
            this.processor = processor;
        }

        @Override
        public InputProcessor getInputProcessor() {
            return processor;
        }
    }

    @Before
    public void startGame() throws Exception {
        if (application == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // A negative rate keeps the headless loop from calling render on its own, so only the
            // test's frames and until calls advance the game.
            config.updatesPerSecond = -1;
            // The adapter is empty. The application only provides Gdx.app, files and preferences,
            // while Quest is created and rendered by hand.
            application = new HeadlessApplication(new ApplicationAdapter() {
            }, config);
            // The shader calls are answered so ShaderProgram sees a nonzero handle and a
            // successful compile and link. Every other GL call falls to Mockito's defaults: 0,
            // false or null.
            GL20 gl = mock(GL20.class, invocation -> {
                String name = invocation.getMethod().getName();
                if (name.equals("glCreateShader") || name.equals("glCreateProgram")) {
                    return 1;
                }
                if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                    int parameter = invocation.getArgument(1);
                    // Only for compile and link status is 1 written into slot 0 of the caller's
                    // buffer. Other queried parameters leave the buffer as it was.
                    if (parameter == GL20.GL_COMPILE_STATUS || parameter == GL20.GL_LINK_STATUS) {
                        ((IntBuffer) invocation.getArgument(2)).put(0, 1);
                    }
                    return null;
                }
                return Mockito.RETURNS_DEFAULTS.answer(invocation);
            });
            Gdx.gl = gl;
            Gdx.gl20 = gl;
            // A 1024x614 screen for both logical and back-buffer size. The 614 is the height the
            // tap and drag helpers flip y against.
            Graphics graphics = mock(Graphics.class);
            when(graphics.getWidth()).thenReturn(1024);
            when(graphics.getHeight()).thenReturn(614);
            when(graphics.getBackBufferWidth()).thenReturn(1024);
            when(graphics.getBackBufferHeight()).thenReturn(614);
            when(graphics.getDeltaTime()).thenReturn(DELTA);
            when(graphics.getGL20()).thenReturn(gl);
            Gdx.graphics = graphics;
            Gdx.input = new TestInput();
            // A spy, so tests can verify exit and other app calls while getPreferences still runs
            // the real headless code. Exit is stubbed so a test that quits the game does not stop
            // the JVM.
            Gdx.app = Mockito.spy(application);
            Mockito.doNothing().when(Gdx.app).exit();
        }
        // Audio and network are mocked again for each test, so verify counts on sounds, music and
        // openURI start at zero. Each newMusic or newSound call yields its own mock.
        Audio audio = mock(Audio.class);
        when(audio.newMusic(any())).thenAnswer(invocation -> mock(Music.class));
        when(audio.newSound(any())).thenAnswer(invocation -> mock(Sound.class));
        Gdx.audio = audio;
        Gdx.net = mock(Net.class);
        // The spy is shared across tests, so calls it recorded earlier, such as an exit, are
        // dropped first.
        Mockito.clearInvocations(Gdx.app);
        // Both preference files are cleared and flushed, so each test starts with no saved
        // progress, language or sound setting. A later launch inside a test keeps them, which is
        // how persistence is checked.
        Gdx.app.getPreferences(Configuration.GAME_PREFERENCES).clear();
        Gdx.app.getPreferences(Configuration.GAME_PREFERENCES).flush();
        Gdx.app.getPreferences("QuestSampleLevel").clear();
        Gdx.app.getPreferences("QuestSampleLevel").flush();
        Configuration.currentPlatform = Configuration.PlatformType.DESKTOP;
        launch();
    }

    /**
     * Starts the game as a new process would, keeping only the saved preferences.
     */
    protected void launch() throws Exception {
        create();
        until(() -> quest.getScreen() instanceof MainMenuScreen);
    }

    /**
     * Quest.create on fresh singletons, as a new process; nothing is rendered yet.
     */
    protected void create() throws Exception {
        // The previous game's assets are disposed before its ResourcesManager is dropped. This is
        // skipped on a test's first start, when quest is still null.
        if (quest != null) {
            ResourcesManager.getInstance().dispose();
        }
        // Clearing each static instance field makes the next getInstance build a fresh object, as
        // a new process would, while preferences on disk stay.
        for (Class<?> singleton : new Class<?>[]{Quest.class, GameManager.class, EventsManager.class,
                AudioManager.class, LanguageManager.class, ResourcesManager.class}) {
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // These statics outlive the singletons, so they are reset to true by hand.
        HUDLayer.buttonAdsHideVisible = true;
        Inventory.isBagVisible = true;
        // A fresh activity mock per start that reports online. Other queries return Mockito's
        // defaults.
        activity = mock(IActivity.class);
        when(activity.isOnline()).thenReturn(true);
        quest = Quest.getInstance(activity);
        quest.create();
    }

    protected void frames(int count) {
        for (int i = 0; i < count; i++) {
            quest.render();
        }
    }

    /**
     * The condition is checked before each frame, so one already true costs no render. After 2000
     * frames without it the test fails.
     */
    protected void until(BooleanSupplier condition) {
        for (int i = 0; i < 2000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            quest.render();
        }
        fail("the game never reached the expected state");
    }

    protected InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    /**
     * A tap at stage coordinates (y up), through the input processor the game has set.
     */
    protected void tap(float x, float y) {
        // Stage y grows upward and screen y downward, so y is flipped against 614: tap(50, 564)
        // touches screen point (50, 50). One frame follows so actions queued by the listeners run.
        input().touchDown((int) x, (int) (614 - y), 0, 0);
        input().touchUp((int) x, (int) (614 - y), 0, 0);
        frames(1);
    }

    protected void tap(Actor actor) {
        // The actor's own centre, converted to stage coordinates and tapped as above.
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(centre.x, centre.y);
    }

    protected void drag(float fromX, float fromY, float toX, float toY) {
        input().touchDown((int) fromX, (int) (614 - fromY), 0, 0);
        // Ten evenly spaced drag events. From (0, 0) to (100, 50), step 3 sends (30, 614 - 15),
        // and step 10 lands on the end point before the release.
        for (int step = 1; step <= 10; step++) {
            input().touchDragged((int) (fromX + (toX - fromX) * step / 10), (int) (614 - fromY - (toY - fromY) * step / 10), 0);
        }
        input().touchUp((int) toX, (int) (614 - toY), 0, 0);
        frames(1);
    }

    /**
     * Presses at the first point, drags through the others and lifts at the last.
     */
    protected void dragPath(float[]... points) {
        // The first point is sent again as a drag right after the press, followed by every later
        // point, and the lift comes at the last point.
        input().touchDown((int) points[0][0], (int) (614 - points[0][1]), 0, 0);
        for (float[] point : points) {
            input().touchDragged((int) point[0], (int) (614 - point[1]), 0);
        }
        float[] last = points[points.length - 1];
        input().touchUp((int) last[0], (int) (614 - last[1]), 0, 0);
        frames(1);
    }

    protected void key(int keyCode) {
        input().keyDown(keyCode);
        input().keyUp(keyCode);
        frames(1);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> condition) {
        SnapshotArray<Actor> children = group.getChildren();
        // Children are walked last to first, so among overlapping siblings the one drawn on top
        // wins. Each child is tested before its own children, depth first, and null comes back
        // when nothing matches.
        for (int i = children.size - 1; i >= 0; i--) {
            Actor child = children.get(i);
            if (type.isInstance(child) && condition.test((T) child)) {
                return (T) child;
            }
            if (child instanceof Group) {
                T found = find((Group) child, type, condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <T extends Actor> T find(Group group, Class<T> type) {
        return find(group, type, actor -> true);
    }

    protected static <T extends Actor> T find(Stage stage, Class<T> type) {
        return find(stage.getRoot(), type, actor -> true);
    }

    protected static TextButton button(Stage stage, String text) {
        // Only visible buttons count, so a closed dialog no longer yields its buttons. Labels
        // below match whatever their visibility.
        return find(stage.getRoot(), TextButton.class, button -> button.isVisible() && button.getText().toString().equals(text));
    }

    protected static Label label(Stage stage, String text) {
        return find(stage.getRoot(), Label.class, label -> label.getText().toString().equals(text));
    }

    protected static Object field(Object object, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the named class, so type must be the class that declares
        // the field, not a subclass of it.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * Whether the HUD task button pulses, read a few frames on.
     */
    protected boolean taskButtonPulses() throws Exception {
        TaskButton taskButton = find(hud().getRoot(), TaskButton.class, button -> true);
        // Three frames let the pulse move the alpha before it is read; any value below 1 means
        // pulsing.
        frames(3);
        return (Float) field(taskButton, TaskButton.class, "parentAlphaLocal") < 1f;
    }

    protected MainMenuScreen menu() {
        // Throws ClassCastException when another screen is shown; game() below works the same way.
        return (MainMenuScreen) quest.getScreen();
    }

    protected GameScreen game() {
        return (GameScreen) quest.getScreen();
    }

    protected Scene scene() {
        return game().getGameLayer().getScene();
    }

    /**
     * New game from the main menu: NEW_GAME, then YES, until the entry scene is shown.
     */
    protected void startNewGame() {
        tap(button(menu(), "New game"));
        tap(button(menu(), "Yes"));
        untilSceneShown();
    }

    /**
     * The items in the HUD bag, in slot order.
     */
    protected SnapshotArray<Actor> bagItems() {
        // Expects the HUD to hold an Inventory.Bag and returns the children of its items group.
        return find(game().getHudLayer().getRoot(), Inventory.Bag.class, bag -> true).getItems().getChildren();
    }

    protected void untilSceneShown() {
        // Waits until the game screen has a scene, the game has set an input processor and the
        // loading layer is hidden. Five more frames then let entry actions settle.
        until(() -> quest.getScreen() instanceof GameScreen && scene() != null
                && Gdx.input.getInputProcessor() != null && !game().getLoadingLayer().getRoot().isVisible());
        frames(5);
    }

    protected HUDLayer hud() {
        return game().getHudLayer();
    }

    /**
     * The text of the visible HUD message, or null.
     */
    protected String message() {
        // Only a label whose direct parent is a Message counts.
        Label label = find(hud().getRoot(), Label.class,
                text -> text.getParent() instanceof Message);
        return label == null ? null : label.getText().toString();
    }

    protected void closePopUp() {
        // A tap near the screen centre, then four frames for the pop-up to close.
        tap(500, 300);
        frames(4);
    }

    /**
     * Scene 3, with its first-visit help overlay tapped away.
     */
    protected void enterLab() {
        goTo(3);
        // The tap at (500, 560) dismisses the help shown on the first visit to that scene.
        tap(500, 560);
        frames(4);
    }

    protected void goTo(int sceneId) {
        // Changes scene through the same event type the game uses, then waits for that scene id,
        // an input processor and the end of loading.
        EventsManager.getInstance().notify(EventsManager.EventType.GAME_MANAGER_SCENE_CHANGE, sceneId);
        until(() -> scene().getId() == sceneId && Gdx.input.getInputProcessor() != null
                && !game().getLoadingLayer().getRoot().isVisible());
        frames(5);
    }
}
