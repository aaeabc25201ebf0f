/*
 * Synchronous publish/subscribe keyed by EventType. Each type maps to an ordered list of handlers,
 * and notify calls them on the caller's thread before it returns, passing the args through
 * unchanged. The lists live in one singleton, so registrations persist across screens until they
 * are removed.
 */
package com.zennofen.quest.engine.managers;

import com.badlogic.gdx.utils.Array;

import java.util.EnumMap;

/**
 * Singleton event bus. Handlers may register and unregister (themselves or others) while a notify
 * runs: a notify fires the handlers registered when it began, in order, and such changes count
 * from the next notify.
 */
public class EventsManager {

    public enum EventType {
        UPDATE,
        HUD_DRAG_IN_INVENTORY,
        HUD_PUSH_TO_INVENTORY,
        HUD_REMOVE_FROM_INVENTORY,
        HUD_SELECT_INVENTORY_ITEM,
        HUD_DESELECT_INVENTORY_ITEM,
        HUD_SHOW_MESSAGE,
        HUD_HIDE_INVENTORY,
        HUD_SHOW,
        HUD_HIDE,
        POPUP_SHOW,
        POPUP_HIDE,
        DIALOG_SHOW,
        DIALOG_HIDE,
        VISOR_CHANGE_STATE,
        SCENE_UPDATE_OBJECTS_VISIBILITY,
        SCENE_UPDATE_HUD,
        GAME_MANAGER_SCENE_CHANGE,
        GAME_MANAGER_TIME_CHANGE,
        WINDOW_DETAIL_LAYER_OPEN_SCEN
    }

    public interface IEvent {
        void fire(Object... args);
    }

    private static EventsManager instance;
    /**
     * A type has no entry until its first handler registers, and it loses the entry again after
     * unregisterEvent(type).
     */
    private EnumMap<EventType, Array<IEvent>> events = new EnumMap<EventType, Array<IEvent>>(EventType.class);

    private EventsManager() {
    }

    public static EventsManager getInstance() {
        if (instance == null) {
            instance = new EventsManager();
        }
        return instance;
    }

    /**
     * Nothing filters duplicates: a handler registered twice for one type is stored twice and
     * fires twice per notify.
     */
    public void registerEvent(EventType type, IEvent event) {
        if (!events.containsKey(type)) {
            events.put(type, new Array<IEvent>());
        }
        events.get(type).add(event);
    }

    public void unregisterEvent(IEvent event) {
        for (Array<IEvent> handlers : events.values()) {
            // removeValue with identity true compares by reference and drops only the first match
            // in each list. An instance registered twice for the same type therefore keeps one
            // registration.
            handlers.removeValue(event, true);
        }
    }

    public void unregisterEvent(EventType type) {
        // This drops every handler of the type; the next registerEvent for it starts a fresh list.
        events.remove(type);
    }

    public void notify(EventType type, Object... args) {
        Array<IEvent> handlers = events.get(type);
        // Notifying a type that has no handlers does nothing.
        if (handlers == null) {
            return;
        }
        // A copy, so changes made by the handlers take effect from the next notify.
        for (IEvent event : handlers.toArray(IEvent.class)) {
            event.fire(args);
        }
    }
}
