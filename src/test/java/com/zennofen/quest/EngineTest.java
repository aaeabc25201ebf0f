/*
 * Engine tests covering event changes during a notify, SwitchNode used as an If condition, what
 * loadLevel builds, and a level with no merges. Logic runs through BlockNode with a SetConfig
 * action that writes "result". The helpers then read that value back from the game preferences.
 */
package com.zennofen.quest;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.logic.BlockNode;
import com.zennofen.quest.engine.managers.EventsManager.EventType;
import com.zennofen.quest.engine.managers.EventsManager.IEvent;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.screen.entities.Scene;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;

public class EngineTest extends GameTestBase {

    @Test
    public void handlersChangedDuringANotifyCountFromTheNextOne() {
        final List<String> fired = new ArrayList<String>();
        // second is kept in a variable so the first handler can unregister it by reference.
        final IEvent second = args -> fired.add("second");
        EventsManager.getInstance().registerEvent(EventType.UPDATE, new IEvent() {
            @Override
            public void fire(Object... args) {
                fired.add("first");
                // During this notify the handler removes itself, adds a new handler and removes
                // second. second still fires this round because notify loops over a copy taken
                // when it began.
                EventsManager.getInstance().unregisterEvent(this);
                EventsManager.getInstance().registerEvent(EventType.UPDATE, args2 -> fired.add("added"));
                EventsManager.getInstance().unregisterEvent(second);
            }
        });
        EventsManager.getInstance().registerEvent(EventType.UPDATE, second);

        EventsManager.getInstance().notify(EventType.UPDATE);
        // In the first round only the two original handlers fire, in the order they were
        // registered.
        assertEquals(List.of("first", "second"), fired);
        EventsManager.getInstance().notify(EventType.UPDATE);
        // In the second round first and second are gone, so only the added handler fires.
        assertEquals(List.of("first", "second", "added"), fired);
    }

    private String set(String value) {
        // Builds a SetConfig node storing value under "result". The value is pasted into the JSON
        // as it is, so it must not contain quotes.
        return "{\"class\": \"com.zennofen.quest.engine.logic.actions.SetConfig\", \"attributes\": {\"key\": \"result\", \"value\": \"" + value + "\"}}";
    }

    private Boolean run(String nodes) {
        // Parses a JSON array of nodes into one BlockNode and runs it with a null scene object.
        return new BlockNode(new JsonReader().parse(nodes)).execute(null);
    }

    private String result() {
        return GameManager.getInstance().getPreferences().getString("result");
    }

    @Test
    public void switchRunsTheMatchingCaseElseTheDefaultInsideIfAndBlock() {
        // In ifSwitch the switch is the If condition. The matching "open" case is an empty block,
        // and the first check shows that this still leads to then.
        String ifSwitch = "[{\"if\": [{\"switch\": \"door\", \"case\": {\"open\": []}}], \"then\": [" + set("then") + "], \"else\": [" + set("else") + "]}]";
        String switchWithDefault = "[{\"switch\": \"door\", \"case\": {\"1\": [" + set("one") + "]}, \"default\": [" + set("default") + "]}]";

        GameManager.getInstance().getPreferences().putString("door", "open");
        run(ifSwitch);
        assertEquals("then", result());

        // The integer 1 matches no "open" case, and with no default the condition is false, so
        // else runs. In switchWithDefault the same 1 matches case "1" through its string form.
        GameManager.getInstance().getPreferences().putInteger("door", 1);
        run(ifSwitch);
        assertEquals("else", result());
        run(switchWithDefault);
        assertEquals("one", result());

        // 2 matches no case, so the default block runs.
        GameManager.getInstance().getPreferences().putInteger("door", 2);
        run(switchWithDefault);
        assertEquals("default", result());
        // With no match and no default, the switch, and so the whole block, returns false.
        assertFalse(run("[{\"switch\": \"door\", \"case\": {\"1\": []}}]"));
    }

    @Test
    public void loadLevelBuildsEverySceneThroughUpdateBeforeTheMenu() {
        Scene[] scenes = GameManager.getInstance().getScenes();
        // Scene ids are sparse, so the array is indexed by id and each slot holds the scene with
        // that id.
        for (int id : new int[]{1, 2, 3, 4, 5, 8, 38, 39, 42, 43, 44, 45, 50, 51, 52, 53, 54, 55, 60}) {
            assertNotNull("scene " + id, scenes[id]);
            assertEquals(id, (int) scenes[id].getId());
        }
        // Scene 2's left arrow leads to scene 5.
        assertEquals(Integer.valueOf(5), scenes[2].getSceneIdLeft());
        assertEquals(8, GameManager.getInstance().getGameObjects().size);
        // Loading the level has already set task1's status to 1.
        assertEquals(1, GameManager.getInstance().getPreferences().getInteger("task1.status"));
        assertTrue(scenes[3].getChildren().size > 10);
    }

    @Test
    public void aLevelWithoutMergesMergesNothingAndTheLastSceneFileKeepsItsDefaults() throws Exception {
        JsonValue level = new JsonReader().parse(Gdx.files.internal(Configuration.START_MISSION));
        // Dropping "merges" from the start mission gives a level that defines no merges. It is
        // then written to a temporary file.
        level.remove("merges");
        FileHandle levelFile = new FileHandle(File.createTempFile("level", ".json"));
        levelFile.writeString(level.toJson(JsonWriter.OutputType.json), false);
        // The scene directory is spied so its listing order can be forced.
        FileHandle scenes = spy(Gdx.files.internal("levels/scenes/"));
        FileHandle[] sceneFiles = scenes.list();
        // scenes/1.json, the one file whose objects have defaults, read last
        Arrays.sort(sceneFiles, Comparator.comparing(file -> file.name().equals("1.json")));
        // doReturn stubs the spy without running the real list while stubbing.
        doReturn(sceneFiles).when(scenes).list();
        Files files = Gdx.files;
        // The global Gdx.files is swapped for a spy that returns the reordered directory. The
        // finally block puts the real one back so later tests are unaffected.
        Gdx.files = spy(files);
        doReturn(scenes).when(Gdx.files).internal("levels/scenes/");
        // The preferences are cleared first, so every value checked below comes from this load.
        GameManager.getInstance().getPreferences().clear();
        try {
            GameManager.getInstance().loadLevel(levelFile, false);
        } finally {
            Gdx.files = files;
            levelFile.delete();
        }
        // With no merges defined, rag and turpentine have no merge result.
        assertNull(GameManager.getInstance().mergeResult("rag", "turpentine"));
        // Lamp's default from 1.json is still present even though that file was read last.
        assertEquals("animation", GameManager.getInstance().getPreferences().getString("lamp.animation"));
    }
}
