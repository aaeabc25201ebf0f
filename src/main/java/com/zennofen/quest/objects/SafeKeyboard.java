/*
 * Builds an on-screen keypad for a safe. The constructor reads button size, spacing, a target
 * password, a pressed-key texture and a layout type from JSON. It places one KeyboardKey per
 * button, row by row from the top, then rotates the whole keypad by the configured angle. Each key
 * click passes its string to onKeyboardTouchListener, which appends it to currentPassword. A match
 * fires onLockOpened; reaching the password's length without a match fires ErrorPassword. The keys
 * share the outer object's sizes, texture path and currentPassword, and update clears the entry.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class SafeKeyboard extends SceneObject {

    /**
     * Scratch holder for the label of the key being built in the constructor loops.
     */
    private String value = "";
    private float BUTTON_SIZE;
    private String validPassword;
    /**
     * Characters typed so far; cleared after a failed full-length entry, by the A key, by the
     * start key and by update.
     */
    private String currentPassword;
    float key_board_locationX;
    float key_board_locationY;
    private float x, y;
    float key_padding, key_paddingTop;
    private float ButtonWidth;
    private float ButtonHeight;
    /**
     * Selects the layout: 1 is a 4x3 pad, 2 a 3x4 pad and 3 a 3x3 pad; any other value adds no
     * keys.
     */
    private int key_board_type;
    private float angle = 0;
    String buttonTexture;

    public SafeKeyboard(JsonValue args, Resources resources) {

        validPassword = args.getString("validPassword");
        ButtonWidth = args.getFloat("ButtonWidth");
        ButtonHeight = args.getFloat("ButtonHeight");
        currentPassword = "";
        key_padding = args.getFloat("key_padding");
        key_board_locationX = key_padding;
        key_paddingTop = args.getFloat("key_paddingTop");
        key_board_type = args.getInt("key_board_type");
        angle = args.getFloat("angle");
        buttonTexture = args.getString("textureButton");

        if (key_board_type == 1) {

            //  -----------------------
            //	|     1    |   2   | 3  |
            //  |_____________________|
            //  |     4    |   5   | 6  |
            //  |_____________________|
            //  |     7    |   8   | 9  |
            //  |_____________________|
            //  |	  *    |   0   | A  |
            //  |_____________________|

            x = args.getFloat("key_board_locationX");
            // Starts at the top row: four rows means three row steps above key_board_locationY.
            // With ButtonHeight 50, key_paddingTop 10 and a base of 100, the rows land at y 280,
            // 220, 160 and 100.
            y = args.getFloat("key_board_locationY") + (ButtonHeight + key_paddingTop) * 3;

            // Twelve keys, three per row: 1-9 come from the counter, and 10, 11 and 12 map to *, 0
            // and A.
            for (int i = 1; i <= 12; i++) {
                if (i < 10) {
                    value = Integer.toString(i);
                } else {
                    if (i == 10) {
                        value = "*";
                    }
                    if (i == 11) {
                        value = "0";
                    }
                    if (i == 12) {
                        value = "A";
                    }
                }


                KeyboardKey currentKey = new KeyboardKey(x, y, value);

                addActor(currentKey);

                // After the third key in a row, move down one row and return x to the left edge;
                // otherwise step right by one key width plus key_padding.
                if (i == 3 || i == 6 || i == 9) {
                    y = y - ButtonHeight - key_paddingTop;
                    x = args.getFloat("key_board_locationX");

                } else {
                    x = x + ButtonWidth + key_padding;
                }
            }
        }
        if (key_board_type == 2) {
            //  ------------------------------
            //	|  1  |  2  |  3  |  4  |
            //  |_______________________|
            //  |  5  |  6  |  7  |  8  |
            //  |_______________________|
            //  |  *  |  9  |  0  |  #  |
            //  |_______________________|


            x = args.getFloat("key_board_locationX");
            // Three rows here, so the top row is two row steps above the base.
            y = args.getFloat("key_board_locationY") + (ButtonHeight + key_paddingTop) * 2;

            for (int i = 1; i <= 12; i++) {

                // Four keys per row: 1-8 come from the counter, then 9 maps to *, 10 to 9, 11 to 0
                // and 12 to #, matching the bottom row drawn above.
                if (i <= 8) {
                    value = Integer.toString(i);
                } else {
                    if (i == 9) {
                        value = "*";
                    }
                    if (i == 10) {
                        value = "9";
                    }
                    if (i == 11) {
                        value = "0";
                    }
                    if (i == 12) {
                        value = "#";
                    }
                }

                KeyboardKey currentKey = new KeyboardKey(x, y, value);
                addActor(currentKey);

                if (i == 4 || i == 8) {
                    y = y - ButtonHeight - key_paddingTop;
                    x = args.getFloat("key_board_locationX");
                } else {
                    x = x + ButtonWidth + key_padding;
                }
            }
        }
        if (key_board_type == 3) {

            //  -----------------------
            //	|     1    |   2   | 3  |
            //  |_____________________|
            //  |     4    |   5   | 6  |
            //  |_____________________|
            //	|     7    |   8   | 9	|
            //  |_____________________|


            x = args.getFloat("key_board_locationX");
            y = args.getFloat("key_board_locationY") + (ButtonHeight + key_paddingTop) * 2;

            for (int i = 1; i <= 9; i++) {
                if (i < 10) {
                    value = Integer.toString(i);
                }

                KeyboardKey currentKey = new KeyboardKey(x, y, value);

                // Key 1 is the start key: its click clears the entry before appending, so pressing
                // it always restarts the entry as just 1.
                if (i == 1) {
                    currentKey.setStartKey(true);
                }
                addActor(currentKey);

                if (i == 3 || i == 6) {
                    y = y - ButtonHeight - key_paddingTop;
                    x = args.getFloat("key_board_locationX");
                } else {
                    x = x + ButtonWidth + key_padding;
                }
            }
        }

        // Rotates the keypad group. Scene2d converts touch points into local space before hit, so
        // each key's rectangle test follows the rotated layout.
        setRotation(angle);
    }

    @Override
    public void update() {
        currentPassword = "";
    }

    /**
     * Example with validPassword 123: pressing 1, 2, 3 fires onLockOpened on the third key.
     * Pressing 1, 2, 4 reaches length 3 without a match, so it fires ErrorPassword and clears the
     * entry. Both events must exist in the event map.
     */
    public void onKeyboardTouchListener(String key) {
        Gdx.app.log(getClass().getName(), key);
        currentPassword += key;
        // A match does not clear the entry; the next key makes it longer than the password and
        // takes the error branch.
        if (currentPassword.equals(validPassword)) {
            //успех ))
            getEvents().get("onLockOpened").execute(this);

        } else {
            if (currentPassword.length() >= validPassword.length()) {
                getEvents().get("ErrorPassword").execute(this);
                currentPassword = "";
            }

        }
        // Runs after the compare step above: A always reports ErrorPassword and clears the entry.
        if (key.equals("A")) {
            getEvents().get("ErrorPassword").execute(this);
            currentPassword = "";
        }
    }

    /**
     * One button. It has no position of its own, so its rectangle and pressed image use the
     * keyboard's coordinates directly.
     */
    private class KeyboardKey extends SceneObject {
        float keyX, keyY;
        private String key;
        private Polygon polygon;
        private ShapeRenderer shapeRenderer;
        Image imgButton;
        private boolean isStartKey;

        public KeyboardKey(float x, float y, String value) {

            keyX = x;
            keyY = y;
            isStartKey = false;

            // Axis-aligned rectangle, ButtonWidth by ButtonHeight, with its corner at (x, y); hit
            // tests against this instead of the actor's bounds.
            polygon = new Polygon(new float[]{x, y,
                    x, y + ButtonHeight,
                    x + ButtonWidth, y + ButtonHeight,
                    x + ButtonWidth, y});
            key = value;

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Shows a pressed image only when the configured texture resolves; each press
                    // adds a new Image centred on the key rectangle.
                    if (ResourcesManager.getInstance().getTexture(buttonTexture) != null) {
                        imgButton = new Image(ResourcesManager.getInstance().getTexture(buttonTexture));
                        imgButton.setVisible(true);
                        // Centring example: a key at x 100 with ButtonWidth 80 and a 60-wide
                        // texture gives 100 + 40 - 30 = 110.
                        imgButton.setPosition(keyX + ButtonWidth / 2 - imgButton.getWidth() / 2, keyY + ButtonHeight / 2 - imgButton.getHeight() / 2);
                        addActor(imgButton);
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Hides the most recent pressed image; it remains a child of the key.
                    if (imgButton != null) {
                        imgButton.setVisible(false);
                    }
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (isStartKey) {
                        currentPassword = "";
                    }
                    onKeyboardTouchListener(key);
                }
            });
        }

        public void setStartKey(boolean isStartKey) {
            this.isStartKey = isStartKey;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
        }

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            if (touchable && this.getTouchable() != Touchable.enabled) return null;
            if (polygon == null) return null;
            // Returns this key only for points inside its rectangle, so a touch reaches the key
            // whose rectangle contains it.
            return polygon.contains(x, y) ? this : null;
        }

        @Override
        public void update() {

        }

    }

}
