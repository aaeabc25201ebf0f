/*
 * Dialog character with a name, a dialog name and one portrait path per state. state selects the
 * current portrait. getCurTexture throws ArrayIndexOutOfBoundsException when state lies outside
 * the textures array.
 */
package com.zennofen.quest.engine.screen.entities.popup;

/**
 * A personage of the dialogs, with one portrait texture for each state.
 */
public class Person {

    private String name;
    private String dialogName;
    private int state;
    private String[] textures;

    public Person(String name, String dialogName, int state, String[] textures) {
        this.name = name;
        this.dialogName = dialogName;
        this.state = state;
        this.textures = textures;
    }

    public String getName() {
        return name;
    }

    public String[] getTextures() {
        return textures;
    }

    public String getCurTexture() {
        return textures[state];
    }

    public void setState(int state) {
        this.state = state;
    }
}
