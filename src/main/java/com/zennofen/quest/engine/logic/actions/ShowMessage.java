package com.zennofen.quest.engine.logic.actions;

import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

/**
 * Looks up the text for the "message" id through the language manager and sends the translated
 * text to the HUD. hideOnTouch is forwarded when given and is false otherwise, so by default a
 * touch does not close the message.
 */
public class ShowMessage extends Node  {
    @Override
    public Boolean execute(SceneObject context) {

        if(getAttributes().get("hideOnTouch") != null){
            EventsManager.getInstance().notify(EventsManager.EventType.HUD_SHOW_MESSAGE, LanguageManager.getInstance().getTranslationById(getAttributes().get("message").asString()),getAttributes().get("hideOnTouch").asBoolean());
        }
        else {
            EventsManager.getInstance().notify(EventsManager.EventType.HUD_SHOW_MESSAGE, LanguageManager.getInstance().getTranslationById(getAttributes().get("message").asString()),false);
        }

        return true;
    }
}
