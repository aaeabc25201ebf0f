/*
 * Logic action that opens a dialog. It resolves the dialog through GameManager from this node's
 * attributes and hands it to the DIALOG_SHOW handlers. notify calls them synchronously, so they
 * have run before execute returns true.
 */
package com.zennofen.quest.engine.logic.actions;

import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

/**
 * Counterpart of HideDialog: broadcasts DIALOG_SHOW with the dialog named by the "person" and
 * "dialog" attributes. Always reports success.
 */
public class ShowDialog extends Node  {
    @Override
    public Boolean execute(SceneObject context) {
        EventsManager.getInstance().notify(EventsManager.EventType.DIALOG_SHOW, GameManager.getInstance().getDialogByNamePerson(getAttributes()));
        return true;
    }
}
