/*
 * Singleton that loads a level described in JSON and brings it into play. loadLevel parses the
 * level file and fills saved preferences from the JSON defaults. It also builds inventory objects,
 * merge rules, personages and tasks, and links every file under levels/scenes/ into one sibling
 * chain. It then calls initScenes, which builds one Scene per UPDATE event from that chain.
 * startLevel comes next, once the scenes exist: it loads the entry scene's and the level's
 * resources, and on an UPDATE event where both are loaded it shows the GameScreen. The remaining
 * methods serve running code: merge lookups, dialogs, day and night time read from preferences,
 * and the count of new tasks.
 */
package com.zennofen.quest.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.logic.TaskMission;
import com.zennofen.quest.engine.managers.EventsManager.EventType;
import com.zennofen.quest.engine.managers.EventsManager.IEvent;
import com.zennofen.quest.engine.screen.GameScreen;
import com.zennofen.quest.engine.screen.LoadingScreen;
import com.zennofen.quest.engine.screen.MainMenuScreen;
import com.zennofen.quest.engine.screen.entities.GameObject;
import com.zennofen.quest.engine.screen.entities.PopUpObject;
import com.zennofen.quest.engine.screen.entities.Scene;
import com.zennofen.quest.engine.screen.entities.SceneObject;
import com.zennofen.quest.engine.screen.entities.popup.Detailed;
import com.zennofen.quest.engine.screen.entities.popup.Dialog;
import com.zennofen.quest.engine.screen.entities.popup.Person;

import java.util.HashMap;

public class GameManager {

    /**
     * Phase of the game clock; getDailyTime maps even time values to DAY and odd ones to NIGHT.
     */
    public enum TIME {
        DAY, NIGHT
    }
    
    /**
     * Created lazily by getInstance; one manager serves every level, and loadLevel replaces its
     * per-level state.
     */
    private static GameManager instance;
    private JsonReader reader;
    /**
     * Parsed level file; initScenes and startLevel read from it after loadLevel has run.
     */
    private JsonValue levelData;
    private Scene[] scenes;
    private GameObject selectedItem;
    /**
     * Set and read by callers; loadLevel clears selectedItem but leaves this field as it is.
     */
    private GameObject curDragItem;
    private Resources levelResources;
    private Array<GameObject> gameObjects;
    /**
     * Merge rules, each an array of two ingredient names, a result name and an optional fourth
     * entry; mergeResult scans them.
     */
    private JsonValue merges;
    private Dialog dialog;
    /**
     * Personages keyed by name; loadLevel sets this to null and recreates it only when the level
     * has a personages key.
     */
    private HashMap<String, Person> personages;
    /**
     * Store named by the level's preferences key; null from the start of loadLevel until that
     * lookup succeeds.
     */
    private Preferences preferences;
    /**
     * Cursor into the scene chain; the UPDATE handler from initScenes advances it one scene per
     * event, and null ends the chain.
     */
    private JsonValue initSceneChild;

    /**
     * Tasks keyed by their JSON id.
     */
    private HashMap<String, TaskMission> arrTaskMission;
    /**
     * Number of tasks that are flagged new and have status 1, as last computed by
     * updateCountNewTask.
     */
    public int iCountNewTask = 0;

    /**
     * Every default value met by loadDefaults, keyed like the preferences, so resetDefaults can
     * write them all back.
     */
    private HashMap<String, Object> preferencesDefault;

    /**
     * Starts with empty collections so getters work before any level is loaded; preferences,
     * preferencesDefault and scenes stay null until loadLevel.
     */
    private GameManager() {
        this.reader = new JsonReader();
        this.scenes = null;
        this.gameObjects = new Array<GameObject>();
        this.merges = new JsonValue(JsonValue.ValueType.array);
        this.dialog = new Dialog(null);
        this.personages = new HashMap<String, Person>();
        this.arrTaskMission = new HashMap<String, TaskMission>();
    }

    public static GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }

        return instance;
    }

    public Scene[] getScenes() {
        return scenes;
    }

    public GameObject getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(GameObject selectedItem) {
        this.selectedItem = selectedItem;
    }

    public GameObject getCurDragItem() {
        return curDragItem;
    }

    public void setCurDragItem(GameObject gameObject) {
        this.curDragItem = gameObject;
    }

    /**
     * Scans the level's inventory objects in order and returns the first with an equal name, or
     * null when none matches.
     */
    public GameObject findGameObjectByName(String name) {
        for (GameObject object : gameObjects) {
            if (object.getName().equals(name)) {
                return object;
            }
        }
        return null;
    }

    public Array<GameObject> getGameObjects() {
        return gameObjects;
    }

    public HashMap<String, TaskMission> getArrTaskMission() {
        return arrTaskMission;
    }

    /**
     * Looks up a merge rule for two objects in either order, so (a, b) and (b, a) find the same
     * rule. Slot 0 of the result is the rule's third entry. Slot 1 takes the fourth entry; the
     * text null there becomes Java null, while a rule with only three entries yields the string
     * "null". Returns null when no rule matches.
     */
    public String[] mergeResult(String object1, String object2) {
        String arrMergeResult[] = new String[2];
        JsonValue merge = this.merges.child();

        while (merge != null) {
            if ((merge.getString(0).equals(object1) && merge.getString(1).equals(object2)) ||
                    (merge.getString(1).equals(object1) && merge.getString(0).equals(object2))) {
                Gdx.app.log("MO", merge.toString());
                arrMergeResult[0] = merge.getString(2);
                if (merge.size() > 3) {
                    if (!merge.getString(3).equals("null")) {
                        arrMergeResult[1] = merge.getString(3);
                    } else {
                        arrMergeResult[1] = null;
                    }
                } else {
                    arrMergeResult[1] = "null";

                }
                return arrMergeResult;
            }
            merge = merge.next();
        }

        return null;
    }

    /**
     * Resolves the person named by attr.person through personages, then reinitialises the one
     * shared Dialog; an absent or empty person passes null.
     */
    public Dialog getDialogByNamePerson(JsonValue attr) {
        Person person = null;
        JsonValue jPerson = attr.get("person");
        if (jPerson != null && !jPerson.asString().equals("")) {
            person = personages.get(String.valueOf(attr.getString("person")));
        }

        return this.dialog.initDialog(attr, person);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Preferences getPreferences() {
        return this.preferences;
    }

    //Return Day or Night
    public GameManager.TIME getDailyTime() {
        // Example: timeGame 4 gives DAY and 5 gives NIGHT.
        return (this.getTimeGame() % 2 == 0) ? TIME.DAY : TIME.NIGHT;
    }

    //Return int value of time game
    public int getTimeGame() {
        // Reads the current level's store, so it needs loadLevel to have set preferences.
        return this.preferences.getInteger("timeGame");
    }

    /**
     * Flushed at once so the new time persists.
     */
    public void setTimeGame(int time) {
        this.getPreferences().putInteger("timeGame", time);
        this.getPreferences().flush();
    }

    /**
     * Copies each direct child of data into preferences under prefix plus its name, keeping any
     * saved value unless forceUpdate is true. JSON integers become ints, decimals floats, booleans
     * booleans, and anything else strings. Example: prefix "key." with {"state": 1} writes int 1
     * to key.state when that key is absent.
     */
    private void loadDefaults(String prefix, JsonValue data, Boolean forceUpdate) {
        String currentKey;
        JsonValue v = data.child();

        while (v != null) {
            currentKey = prefix + v.name();

            if (!this.preferences.contains(currentKey) || forceUpdate) {
                if (v.isLong()) {
                    this.preferences.putInteger(currentKey, v.asInt());
                } else if (v.isDouble()) {
                    this.preferences.putFloat(currentKey, v.asFloat());
                } else if (v.isBoolean()) {
                    this.preferences.putBoolean(currentKey, v.asBoolean());
                } else {
                    this.preferences.putString(currentKey, v.asString());
                }
            }

            // Recorded whatever the branch above did, so the defaults map mirrors the JSON whether
            // or not a saved value was kept.
            if (v.isLong()) {
                this.preferencesDefault.put(currentKey, Integer.parseInt(v.asString()));
            } else if (v.isDouble()) {
                this.preferencesDefault.put(currentKey, Float.parseFloat(v.asString()));
            } else if (v.isBoolean()) {
                this.preferencesDefault.put(currentKey, Boolean.parseBoolean(v.asString()));
            } else {
                this.preferencesDefault.put(currentKey, v.asString());
            }

            v = v.next();
        }
        this.preferences.flush();
    }

    /**
     * Writes every recorded default back into the store, restoring the level's starting values;
     * keys that no defaults block listed are left as they are.
     */
    private void resetDefaults() {
        this.preferences.put(this.preferencesDefault);
        this.preferences.flush();
    }

    /**
     * Returns obj's child named key, or null when it is absent or the lookup throws, for example
     * when obj itself is null.
     */
    private Object getJsonValue(JsonValue obj, String key) {
        try {
            return obj.get(key);
        } catch (Exception error) {
            return null;
        }
    }

    /**
     * Replaces all per-level state, parses the level and queues its resources, then reads each
     * JSON section in turn. A missing required key throws, which skips every later section; the
     * error is only logged, and initScenes and the task count still run. forceUpdate makes JSON
     * defaults overwrite saved preferences.
     */
    public void loadLevel(FileHandle level, Boolean forceUpdate) {
        this.gameObjects = new Array<GameObject>();
        this.merges = new JsonValue(JsonValue.ValueType.array);
        this.dialog = new Dialog(null);
        this.personages = null;
        this.arrTaskMission = new HashMap<String, TaskMission>();
        this.preferences = null;
        this.preferencesDefault = new HashMap<String, Object>();
        this.selectedItem = null;
        this.levelData = reader.parse(level);
        // Resources are only queued here; startLevel loads them.
        this.levelResources = ResourcesManager.getInstance().loadResources(null, levelData.get("resources"));

        try {
            if (levelData.get("preferences") == null) {
                throw new Exception("Preferences key is required!");
            }

            // The preferences key names the store, so each level keeps its own saved state.
            this.preferences = Gdx.app.getPreferences(levelData.getString("preferences"));
            if (levelData.get("defaults") != null) {
                JsonValue defaultsList = levelData.get("defaults");
                loadDefaults("", defaultsList, forceUpdate);
            }


            if (levelData.get("objects") != null) {
                JsonValue objectsList = levelData.get("objects");
                JsonValue object = objectsList.child();
                GameObject gameObject;
                PopUpObject popUpObject;

                while (object != null) {
                    // One GameObject per entry; name, inventory and inventory.texture are
                    // required, and a missing one aborts the rest of the level.
                    gameObject = new GameObject();

                    // Base
                    if (object.get("name") == null) {
                        throw new Exception("Object: name attribute is required!");
                    }
                    gameObject.setName(object.getString("name"));

                    if (object.get("archiveDescription") != null) {
                        gameObject.setArchiveDescription(object.getString("archiveDescription"));
                    }

                    if (object.get("defaults") != null) {
                        JsonValue defaultsList = object.get("defaults");
                        // Object defaults are stored under keys of the form <name>.<key>.
                        loadDefaults(object.getString("name") + ".", defaultsList, forceUpdate);
                    }

                    // HUD
                    if (object.get("inventory") == null) {
                        throw new Exception("Object: inventory attribute is required!");
                    }
                    JsonValue inventoryData = object.get("inventory");
                    if (inventoryData.get("texture") == null) {
                        throw new Exception("Object: inventory.texture attribute is required!");
                    } else {
                        // Queued in the level resources so startLevel loads the texture before the
                        // GameScreen is shown.
                        this.levelResources.putResource(inventoryData.getString("texture"), Texture.class);
                        gameObject.setTexture(inventoryData.getString("texture"));
                        gameObject.setSize(Configuration.INVENTORY_ITEM_SIDE_SIZE, Configuration.INVENTORY_ITEM_SIDE_SIZE);
                    }

                    // Popup
                    if (object.get("detailed") != null) {
                        JsonValue details = object.get("detailed");

                        if (details.get("class") == null) {
                            throw new Exception("Details class key is required!");
                        }

                        // The class named in JSON must be a PopUpObject with a constructor taking
                        // the attributes JsonValue; a lookup, construction or cast failure throws
                        // into the outer catch.
                        popUpObject = (PopUpObject) Class.forName(details.getString("class")).getDeclaredConstructor(JsonValue.class).newInstance(details.get("attributes"));

                        if (details.get("attributes").get("texture") != null) {
                            this.levelResources.putResource(details.get("attributes").getString("texture"), Texture.class);
                        }

                        gameObject.setDetailed(popUpObject);
                    }

                    // Events
                    if (object.get("events") != null) {
                        gameObject.setEvents(object.get("events"));
                    }

                    this.gameObjects.add(gameObject);
                    object = object.next();
                }
            }

            if (levelData.get("merges") != null) {
                // The JSON array is kept as it is; mergeResult scans it.
                this.merges = levelData.get("merges");
            }

            if (levelData.get("personages") != null) {
                JsonValue person = levelData.get("personages").child();
                JsonValue texture;
                JsonValue texturesP;
                // Recreated only here, so a level without personages leaves the field null.
                this.personages = new HashMap<String, Person>();

                while (person != null) {
                    Array<String> textures = new Array<String>();
                    texturesP = person.get("textures");
                    if (person.get("defaults") != null) {
                        loadDefaults(person.getString("name") + ".", person.get("defaults"), forceUpdate);
                    }

                    texture = texturesP.child();
                    while (texture != null) {
                        textures.add(texture.asString());
                        texture = texture.next();
                    }

                    // defaults.state is read directly, so each personage entry needs a defaults
                    // object that holds state.
                    this.personages.put(person.getString("name"), new Person(person.getString("name"), person.getString("dialogName"), person.get("defaults").getInt("state"), textures.toArray(String.class)));
                    person = person.next();
                }
                Gdx.app.log("PER", "" + personages);
            }

            if (levelData.get("task") != null) {

                JsonValue curSubTask, currentTask = levelData.get("task").child();
                Array<String> arrSubTask;

                while (currentTask != null) {
                        String id = currentTask.getString("id"),
                        title = currentTask.getString("title"),
                        description = currentTask.getString("description");

                    // The new flag comes from saved preferences and is read before this task's
                    // defaults are written below.
                    boolean isNew = getPreferences().getBoolean(id + ".new", false);
                    // Status and subtask start from the JSON defaults (0 and "" without them); the
                    // task's getters then follow the saved preferences.
                    JsonValue taskDefaults = currentTask.get("defaults");
                    int status = taskDefaults == null ? 0 : taskDefaults.getInt("status");
                    String subTaskID = taskDefaults == null ? "" : taskDefaults.getString("subtask");

                    if (currentTask.get("defaults") != null) {
                        loadDefaults(id + ".", currentTask.get("defaults"), forceUpdate);
                    }
                    // subTask is required; its entries are copied as strings, in order.
                    arrSubTask = new Array<String>();
                    // Formation arrSubTask
                    curSubTask = currentTask.get("subTask").child();
                    while (curSubTask != null) {
                        arrSubTask.add(curSubTask.asString());
                        curSubTask = curSubTask.next();
                    }

                    // Formation arrTaskMission
                    TaskMission t = new TaskMission(id, status, subTaskID, title, description, arrSubTask, isNew);
                    // A repeated id replaces the earlier task.
                    this.arrTaskMission.put(id, t);

                    currentTask = currentTask.next();
                }

            }
            // Build scenes
            if (levelData.get("scenes") != null) {
                JsonValue scene = null;
                JsonValue sceneObjects;
                JsonValue obj;
                JsonValue objAttributes;
                JsonValue objId;
                JsonValue objDefaults;
                // The scenes value heads a chain: each scene file is parsed and linked as the next
                // sibling of the previous node, so initScenes can walk from scenes.next() through
                // every file.
                scene = levelData.get("scenes");

                // Files are taken in the order list() returns them, and that order sets the order
                // in which scenes are built.
                for (FileHandle file : Gdx.files.internal("levels/scenes/").list()) {
                    scene.setNext(reader.parse(file.readString("utf8")));

                    // Object defaults are read from the file just linked.
                    sceneObjects = (JsonValue)getJsonValue(scene.next(), "objects");
                    if (sceneObjects != null && sceneObjects.size > 0) {
                        obj = sceneObjects.child();
                        while (obj != null) {
                            objAttributes = (JsonValue)getJsonValue(obj, "attributes");
                            if (objAttributes != null) {
                                objId = (JsonValue)getJsonValue(objAttributes, "id");
                                objDefaults = (JsonValue)getJsonValue(objAttributes, "defaults");
                                if (objDefaults != null && objDefaults.size > 0) {
                                    // Each scene object's defaults go under its attributes.id, as
                                    // <id>.<key>.
                                    loadDefaults(objId.asString() + ".", objDefaults, forceUpdate);
                                }
                            }
                            obj = obj.next();
                        }
                    }
                    scene = scene.next();
                }
            }
            updateCountNewTask();

        } catch (Exception e) {
            Gdx.app.error("Level loader", e.getMessage());
            e.printStackTrace();
        }
        // Runs even after a failure above, building scenes from whatever chain exists.
        this.initScenes(true);
        updateCountNewTask();
    }

    /**
     * Registers an UPDATE handler that builds one scene per event, so the work is spread across
     * frames. Each scene is stored at the index of its id, so ids must fall below
     * MAXIMUM_SCENES_PER_LEVEL. When the chain runs out, the handler unregisters itself and shows
     * the main menu. isLoadSceneObjects decides whether scene objects are created as well.
     */
    private void initScenes(final boolean isLoadSceneObjects) {
        this.scenes = new Scene[Configuration.MAXIMUM_SCENES_PER_LEVEL];
        // Starts at the first linked scene file, skipping the scenes value itself.
        this.initSceneChild = levelData.get("scenes").next();

        EventsManager.getInstance().registerEvent(EventType.UPDATE, new IEvent() {

            @Override
            public void fire(Object... objects) {
                StringBuilder sb = new StringBuilder();
                sb.append("gfx/mission/backgrounds/");
                int sbLength = sb.length();
                try {
                    if(initSceneChild == null) {
                        EventsManager.getInstance().unregisterEvent(this);
                        Quest.getInstance().setScreen(new MainMenuScreen());

                    } else {
                        if (initSceneChild.get("id") == null) {
                            throw new Exception("Scene: ID attribute required");
                        }

                        Scene targetScene = new Scene(initSceneChild.getInt("id"));
                        if (initSceneChild.get("background") != null) {
                            // An explicit background serves as both the day and the night image.
                            targetScene.initBackgrounds(initSceneChild.getString("background"), initSceneChild.getString("background"));
                        } else {
                            // Without one, the paths come from the id: id 3 gives
                            // gfx/mission/backgrounds/3.jpg for day and 3n.jpg for night, with n
                            // inserted before the extension. Each path is passed only if the file
                            // exists, otherwise null.
                            sb.setLength(sbLength);
                            sb.append(initSceneChild.getInt("id"));
                            sb.append(".jpg");
                            targetScene.initBackgrounds(Gdx.files.internal(sb.toString()).exists() ? sb.toString() : null, Gdx.files.internal(sb.insert(sb.length() - 4, "n").toString()).exists() ? sb.toString() : null);
                        }

                        if (initSceneChild.get("showHUD") != null) {
                            targetScene.setHUDVisible(initSceneChild.getBoolean("showHUD"));
                        }

                        if (initSceneChild.get("adsVisible") != null) {
                            targetScene.setAdsVisible(initSceneChild.getBoolean("adsVisible"));
                        }

                        if (initSceneChild.get("navigation") != null) {
                            targetScene.setSceneNavigation(initSceneChild.get("navigation"));
                        }


                        if (initSceneChild.get("resources") != null) {
                            if (initSceneChild.get("resources").get("textures") != null) {
                                JsonValue texture = initSceneChild.get("resources").get("textures").child();
                                while (texture != null) {
                                    targetScene.getResources().putResource(texture.asString(), Texture.class);
                                    texture = texture.next();
                                }
                            }

                            if (initSceneChild.get("resources").get("persons") != null) {
                                // Queues every texture of each listed personage into the scene's
                                // resources.
                                JsonValue person = initSceneChild.get("resources").get("persons").child();
                                while (person != null) {
                                    for (String texture : personages.get(person.asString()).getTextures()) {
                                        targetScene.getResources().putResource(texture, Texture.class);
                                    }
                                    person = person.next();
                                }
                            }
                        }

                        if (isLoadSceneObjects) {
                            initSceneObjects(targetScene, initSceneChild);
                        }

                        // startLevel later picks a scene by this index through the entryScene
                        // preference.
                        scenes[targetScene.getId()] = targetScene;
                        // Reached only on success; an exception above leaves the cursor in place,
                        // so the same scene is tried again on the next event.
                        initSceneChild = initSceneChild.next();
                    }
                } catch (Exception e) {
                    Gdx.app.error("[GameManager.initScenes()]", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates each scene object through a constructor taking (JsonValue attributes, Resources),
     * using the scene's resources, then applies isVisor and events and adds the object as an
     * actor. A failing constructor is logged with its stack and only that object is skipped. A
     * missing class or attributes key throws out of the loop and ends the scene's remaining
     * objects.
     */
    private void initSceneObjects(Scene targetScene, JsonValue scene) {
        try {
            if (scene.get("objects") != null) {
                JsonValue objects = scene.get("objects");
                JsonValue object = objects.child();
                SceneObject sceneObject;
                while (object != null) {
                    if (object.get("class") == null) {
                        throw new Exception("Object class key is required!");
                    }
                    if (object.get("attributes") == null) {
                        throw new Exception("Object attributes property is required!");
                    }
                    try {
                        sceneObject = (SceneObject) Class.forName(object.getString("class")).getDeclaredConstructor(JsonValue.class, Resources.class).newInstance(object.get("attributes"), targetScene.getResources());
                    } catch (Exception e) {
                        Gdx.app.error("ERROR! - [Scene" + targetScene.getId() + ".classForName]", object.getString("class") + " | " + e.getMessage() + " | " + e.getCause());
                        for (StackTraceElement traceElement : e.getStackTrace()) {
                            Gdx.app.error("    E!", traceElement.toString());
                        }
                        object = object.next();
                        continue;
                    }

                    if (object.get("attributes").get("isVisor") != null) {
                        sceneObject.initVisorObject(object.get("attributes").get("isVisor").asBoolean());
                    }

                    if (object.get("events") != null) {
                        sceneObject.setEvents(object.get("events"));
                    }
                    targetScene.addActor(sceneObject);
                    object = object.next();
                }
            }
        } catch (Exception e) {
            Gdx.app.error("[GamaManager.initSceneObjects()]", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Switches to a LoadingScreen, clears level-scoped handlers, optionally restores defaults,
     * then starts loading the entry scene's and the level's resources. Needs loadLevel first, and
     * initScenes must already have built the scene at the entryScene preference.
     */
    public void startLevel(boolean forceUpdate) {
        ResourcesManager.getInstance().unLoadMainMenuResources();

        Gdx.app.log("[GameManager.startLevel]", "");
        Quest.getInstance().setScreen(new LoadingScreen());
        //реинициализация всех eventsManager для того чтоб они работали именно в контексте данного уровня
        EventsManager.getInstance().unregisterEvent(EventType.HUD_DRAG_IN_INVENTORY);
        EventsManager.getInstance().unregisterEvent(EventType.HUD_PUSH_TO_INVENTORY);
        EventsManager.getInstance().unregisterEvent(EventType.HUD_REMOVE_FROM_INVENTORY);
        EventsManager.getInstance().unregisterEvent(EventType.HUD_SELECT_INVENTORY_ITEM);
        EventsManager.getInstance().unregisterEvent(EventType.HUD_SHOW_MESSAGE);
        EventsManager.getInstance().unregisterEvent(EventType.POPUP_HIDE);
        EventsManager.getInstance().unregisterEvent(EventType.POPUP_SHOW);
        EventsManager.getInstance().unregisterEvent(EventType.DIALOG_SHOW);
        EventsManager.getInstance().unregisterEvent(EventType.DIALOG_HIDE);
        EventsManager.getInstance().unregisterEvent(EventType.VISOR_CHANGE_STATE);
        EventsManager.getInstance().unregisterEvent(EventType.SCENE_UPDATE_OBJECTS_VISIBILITY);
        EventsManager.getInstance().unregisterEvent(EventType.SCENE_UPDATE_HUD);
        EventsManager.getInstance().unregisterEvent(EventType.GAME_MANAGER_SCENE_CHANGE);
        EventsManager.getInstance().unregisterEvent(EventType.GAME_MANAGER_TIME_CHANGE);
        EventsManager.getInstance().unregisterEvent(EventType.HUD_SELECT_INVENTORY_ITEM);
        EventsManager.getInstance().unregisterEvent(EventType.HUD_DESELECT_INVENTORY_ITEM);
        EventsManager.getInstance().unregisterEvent(EventType.WINDOW_DETAIL_LAYER_OPEN_SCEN);

        System.gc(); // Trigger GC

        // Defaults are restored before entryScene is read, so a forced restart begins from the
        // entry scene given in the JSON.
        if (forceUpdate) {
            this.resetDefaults();
        }
        try {
            getInstance().setSelectedItem(null);

            final Scene targetScene = this.scenes[this.preferences.getInteger("entryScene")];
            updateCountNewTask();

            if (!targetScene.getResources().isFullyLoaded()) {
                targetScene.getResources().load();
            }

            if (!this.levelResources.isFullyLoaded()) {
                this.levelResources.load();
            }

            // One-element array so the anonymous handler can change it; once it is set, later
            // events skip the scene check.
            final Boolean[] isTargetSceneLoaded = {false};

            EventsManager.getInstance().registerEvent(EventType.UPDATE, new IEvent() {
                @Override
                public void fire(Object... objects) {
                    if (isTargetSceneLoaded[0] || targetScene.getResources().isFullyLoaded()) {
                        isTargetSceneLoaded[0] = true;
                        // Both resource sets must be loaded before the game screen appears; until
                        // then each event just returns.
                        if (levelResources.isFullyLoaded()) {
                            EventsManager.getInstance().unregisterEvent(this);
                            targetScene.getColor().a = 1f;
                            Quest.getInstance().setScreen(new GameScreen(targetScene));

                            // The music name comes from the level JSON.
                            String backgroundMusic = levelData.getString("backgroundMusic");
                            AudioManager.getInstance().playBackground(backgroundMusic);

                            // Init popups' resources
                            for (GameObject object : gameObjects) {

                                // These updates run only after the level resources have finished
                                // loading.
                                object.update();

                                if (object.getDetailed() instanceof Detailed) {
                                    ((Detailed) object.getDetailed()).update();
                                }
                            }
                            ((GameScreen) Quest.getInstance().getScreen()).getLoadingLayer().getRoot().setVisible(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Gdx.app.error("Level starter", e.getMessage());
            e.printStackTrace();
        }
    }

    public int getiCountNewTask() {
        return iCountNewTask;
    }

    /**
     * Recounts from zero: tasks flagged new whose status is 1. Example: three tasks with new flags
     * true, true, false and statuses 1, 2, 1 give a count of 1.
     */
    public void updateCountNewTask() {
        this.iCountNewTask = 0;
        for (TaskMission t : this.arrTaskMission.values()) {
            if (t.getIsNew() && t.getStatus() == 1) {
                iCountNewTask += 1;
            }
        }
    }
}
