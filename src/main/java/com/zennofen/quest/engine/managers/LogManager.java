/*
 * Singleton that writes an exception to the platform error log: a header naming the class and
 * method, the message with the exception type, then one line per stack frame.
 */
package com.zennofen.quest.engine.managers;

import com.badlogic.gdx.Gdx;

public class LogManager {

    private static LogManager instance;

    public void err(Class errorClass, String method, Exception e) {
        Gdx.app.error("ERROR", "[" + errorClass + "]." + method);
        Gdx.app.error(e.getMessage(), e.getClass().getName());
        for (StackTraceElement traceElement : e.getStackTrace()) {
            Gdx.app.error("     ", traceElement.toString());
        }
    }

    public static LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }
}
