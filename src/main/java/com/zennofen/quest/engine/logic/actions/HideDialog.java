/*
 * Sends a DIALOG_HIDE event through the events manager and leaves the hiding to whatever handles
 * that event; it always returns true.
 */
package com.zennofen.quest.engine.logic.actions;

import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class HideDialog extends Node  {
    @Override
    public Boolean execute(SceneObject context) {
        EventsManager.getInstance().notify(EventsManager.EventType.DIALOG_HIDE);
        return true;
    }
}
