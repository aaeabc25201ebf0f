/*
 * Writes one preference named by the "key" attribute from the JSON "value", choosing the
 * preference type from the value's JSON type, then flushes it. When "isUpdate" is true, it also
 * asks the scene to refresh object visibility.
 */
package com.zennofen.quest.engine.logic.actions;

import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class SetConfig extends Node {
    @Override
    public Boolean execute(SceneObject context) {
        String key = getAttributes().get("key").asString();
        JsonValue value = getAttributes().get("value");

        // Integer
        if(value.isLong()){
            // A JSON integer is stored with asInt, so a whole number outside the int range is
            // narrowed.
            GameManager.getInstance().getPreferences().putInteger(key,value.asInt());
        }

        // Float
        if(value.isDouble()){
            GameManager.getInstance().getPreferences().putFloat(key,value.asFloat());
        }

        // String
        if(value.isString()){
            GameManager.getInstance().getPreferences().putString(key,value.asString());
        }

        // Boolean
        if(value.isBoolean()){
            // Each type check stands alone. A value that is null, an array or an object matches
            // none of them, so nothing is stored, but the flush and the update below still run.
            GameManager.getInstance().getPreferences().putBoolean(key,value.asBoolean());
        }

        GameManager.getInstance().getPreferences().flush();


        if(getAttributes().get("isUpdate") != null){
            if(getAttributes().get("isUpdate").asBoolean()){
                EventsManager.getInstance().notify(EventsManager.EventType.SCENE_UPDATE_OBJECTS_VISIBILITY,false);
            }
        }

        return true;
    }
}
