/*
 * Shows a conversation popup driven by a JSON list of dialog blocks, with a speaker portrait, a
 * speech bubble for either side and a scrolling text pane. initDialog resets the state, stores the
 * "dialog" array and runs action("init"), which shows the first block. Each tap on the full-screen
 * grActions layer either scrolls the text or calls action with keyNext to move to the next block.
 * A block's entries are read in order: a requirement can end the dialog, strHe and strMe set the
 * translated text and pick the bubble, and actions run through BlockNode. When the blocks run out
 * or a requirement fails, a DIALOG_HIDE event goes to EventsManager.
 */
package com.zennofen.quest.engine.screen.entities.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.logic.BlockNode;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.PopUpObject;
import com.zennofen.quest.engine.screen.entities.scene.Region;

public class Dialog extends PopUpObject {

    /**
     * Action key the tap handler sends to advance; action tests for it both to accept the key and
     * to step currentBlock to its next sibling.
     */
    private static final String keyNext = "inventory";

    /**
     * Holds the last BlockNode built by executeEvents; each call replaces it.
     */
    private BlockNode blockNodes;

    private Person person;

    /**
     * dialogBlock is the whole "dialog" array from initDialog; currentBlock is the entry being
     * shown, and becomes null when stepping past the last one.
     */
    private JsonValue dialogBlock;
    private JsonValue currentBlock;

    /**
     * Portrait texture of the current person, reloaded from person.getCurTexture() by setPerson
     * and updPersonState.
     */
    private Texture texture;

    private float marginBottom = 0;
    /**
     * mainPadding is the left inset of text inside the Me bubble, padding is the inset used
     * elsewhere, and scrollPadding is the overlap kept between scrolled pages.
     */
    float mainPadding = 80, padding = 25, scrollPadding = 6;

    /**
     * imgDialog1 is the bubble for strMe lines and imgDialog2 the bubble for strHe lines;
     * replaceDialogImg shows one and hides the other.
     */
    Image imgDialog1 = new Image(ResourcesManager.getInstance().getUISkin().getRegion("dialog1"));
    Image imgDialog2 = new Image(ResourcesManager.getInstance().getUISkin().getRegion("dialog2"));
    float dialogWidth, dialogHeight;

    private Group grDialog, grPersonName, grTextDialog, grActions;

    private ScrollPane scrollPane;

    private Label lblDialog;
    String dialogText;

    public Dialog(JsonValue args) {
        super(args);

        imgDialog1.setVisible(false);
        imgDialog2.setVisible(true);

        // The text area is sized from the Me bubble: a 600 x 200 bubble gives 600 - 80 - 25 = 495
        // wide and 200 - 25 * 2 = 150 high.
        dialogWidth = imgDialog1.getWidth() - mainPadding - padding;
        dialogHeight = imgDialog1.getHeight() - padding * 2;
        imgDialog1.setPosition(230, 60);
        imgDialog2.setPosition(280, 200);

        //------------------------------------------
        grDialog = new Group();
        // With marginBottom at 0, this group covers the whole screen.
        grDialog.setBounds(0, marginBottom, Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT - marginBottom);
        //------------------------------------------
        grPersonName = new Group();
        // The name strip takes the top 18% of the dialog area and 63.2% of its width; the Region
        // inside makes the strip catch touches over its whole rectangle.
        grPersonName.setBounds(0, grDialog.getHeight() * 0.82f, grDialog.getWidth() * 0.632f,
                grDialog.getHeight() * 0.18f);
        grPersonName.addActor(new Region(0, 0, grPersonName.getWidth(), grPersonName.getHeight()));
        //------------------------------------------
        grTextDialog = new Group();
        // The text area fills the height below the name strip at the same width. It sits at the
        // origin of grDialog, so the bubble coordinates used in replaceDialogImg apply to the
        // scroll pane unchanged.
        grTextDialog.setBounds(0, 0, grPersonName.getWidth(), grDialog.getHeight()
                - grPersonName.getHeight() );
        grTextDialog.addActor(new Region(0, 0, grTextDialog.getWidth(), grTextDialog.getHeight()));
        // Label text
        lblDialog = new Label("", ResourcesManager.getInstance().getUISkin(), "dialog");
        lblDialog.setColor(Color.BLACK);
        lblDialog.setWrap(true);
        lblDialog.setBounds(0, 0, dialogWidth, dialogHeight);
        scrollPane = new ScrollPane(lblDialog);
        // The pane is narrower than the label by padding on each side, so 495 - 50 = 445 in the
        // example above.
        scrollPane.setBounds(padding, padding, lblDialog.getWidth() - padding * 2, dialogHeight);
        scrollPane.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        grTextDialog.addActor(scrollPane);
        //------------------------------------------
        grActions = new Group();
        // This full-screen tap layer is added last to grDialog, so it is hit before the other
        // children and takes every touch on the popup; its Region child gives it a hit area
        // covering the group.
        grActions.setBounds(0, 0, Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
        grActions.addActor(new Region(0, 0, grActions.getWidth(), grActions.getHeight()));
        grActions.addListener(new DragListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // While text remains below, scroll one page less scrollPadding, so consecutive
                // pages overlap. A pane 300 high scrolls 294. Text that fits the pane advances at once.
                if (scrollPane.isScrollY() && scrollPane.getScrollPercentY() < 1) {
                    scrollPane.setScrollY(scrollPane.getScrollY() + scrollPane.getHeight() - scrollPadding);
                } else {
                    action(keyNext);
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        //------------------------------------------
        grDialog.addActor(grPersonName);
        // Children are layered in this order: name strip, bubbles, text, then the tap layer on
        // top.
        grDialog.addActor(imgDialog1);
        grDialog.addActor(imgDialog2);
        grDialog.addActor(grTextDialog);
        grDialog.addActor(grActions);
        addActor(grDialog);
    }

    /**
     * Resets the text, the blocks and the person, then shows the first block and returns this for
     * chaining. attr must hold a "dialog" entry, since action("init") calls child() on it without
     * a null check.
     */
    public Dialog initDialog(JsonValue attr, Person txPerson) {
        lblDialog.setText("");

        dialogBlock = null;
        currentBlock = null;

        if (txPerson != null) {
            setPerson(txPerson);
        } else {
            // A null person clears the portrait; draw skips it while person is null.
            person = null;
        }
        dialogBlock = attr.get("dialog");

        action("init");
        return this;
    }

    private void setPerson(Person txPerson) {
        Gdx.app.log("[Dialog.setPerson]", txPerson.getName());
        person = txPerson;
        texture = ResourcesManager.getInstance().get(person.getCurTexture(), Texture.class);
    }

    public void updPersonState() {
        if (person != null) {
            // The saved state is read under "<name>.state" with a default of 0, so a person named
            // guard reads guard.state. action calls this after a block's actions run, so the
            // portrait follows any state those actions store.
            person.setState(GameManager.getInstance().getPreferences().getInteger(person.getName() + ".state", 0));
            texture = ResourcesManager.getInstance().get(person.getCurTexture(), Texture.class);
        }
    }

    private void replaceDialogImg(String dialogV) {
        if (dialogV.equals("strHe")) {//the other character speaks
            imgDialog2.setVisible(true);
            imgDialog1.setVisible(false);
            // Text is inset by padding from the He bubble's corner: with the bubble at (280, 200),
            // the pane goes to (305, 225).
            scrollPane.setPosition(imgDialog2.getX() + padding, imgDialog2.getY() + padding);
        } else {//it is Me character
            imgDialog1.setVisible(true);
            imgDialog2.setVisible(false);
            // The Me bubble uses mainPadding on the left: with the bubble at (230, 60), the pane
            // goes to (310, 85).
            scrollPane.setPosition(imgDialog1.getX() + mainPadding, imgDialog1.getY() + padding);
        }
    }

    private void action(String actionKey) {
        Gdx.app.log("actionKey", actionKey);
        if (actionKey.equals("init")) {
            // init always restarts from the first block; an empty dialog array leaves currentBlock
            // null and falls to the hide branch.
            currentBlock = dialogBlock.child();
        }
        // Any other key is accepted only if dialogBlock has an entry of that name, and then it
        // re-runs the current block without stepping.
        if ( (actionKey.equals("init") || actionKey.equals(keyNext) || dialogBlock.get(actionKey) != null)
                && currentBlock != null) {//known action and a current dialog block exists
            if (actionKey.equals(keyNext)) {
                //advance to the next dialog block on tap
                currentBlock = currentBlock.next();
            }
            // Past the last block the dialog closes, returning before the text and scroll updates
            // below.
            if (currentBlock == null) {
                EventsManager.getInstance().notify(EventsManager.EventType.DIALOG_HIDE, this);
                return;
            }
            // Entries run in order, so a later strHe or strMe overwrites the text of an earlier
            // one, and any actions placed before a requirement have already run if it fails.
            for (JsonValue dialogV = currentBlock.child(); dialogV != null; dialogV = dialogV.next()) {
                if (dialogV.name().equals("requirement")) {
                    if(!executeEvents(dialogV)) {
                        //if condition is false
                        EventsManager.getInstance().notify(EventsManager.EventType.DIALOG_HIDE, this);
                        // A failed requirement stops reading this block, so entries after it,
                        // including any text, are skipped.
                        break;
                    }
                } else if (dialogV.name().equals("strHe")) {
                    dialogText = LanguageManager.getInstance().getTranslationById(dialogV.asString());
                    replaceDialogImg(dialogV.name());
                } else if (dialogV.name().equals("strMe")) {
                    dialogText = LanguageManager.getInstance().getTranslationById(dialogV.asString());
                    replaceDialogImg(dialogV.name());
                } else if (dialogV.name().equals("actions")) {
                    // The result of actions is ignored; only requirement uses the boolean.
                    executeEvents(dialogV);
                }
            }
        } else {
            EventsManager.getInstance().notify(EventsManager.EventType.DIALOG_HIDE, this);
        }
        // invalidateHierarchy makes the scroll pane lay out again for the new text length; the
        // scroll is then reset to the top, so each block starts at its first line.
        lblDialog.setText(dialogText);
        lblDialog.invalidateHierarchy();
        updPersonState();
        scrollPane.setScrollY(0);

    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    private boolean executeEvents(JsonValue targetEvents) {
        boolean booleanValue = false;
        if (targetEvents != null) {
            // A new BlockNode is built from the JSON each time; a null argument returns false,
            // which a requirement treats as failed.
            blockNodes = new BlockNode(targetEvents);
            booleanValue = blockNodes.execute(null);
        }
        return booleanValue;
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (person != null) {
            batch.setColor(1f, 1f, 1f, parentAlpha);
            // The portrait is pinned to the top-right corner, 52 px below the top edge, and drawn
            // before the children so the bubbles and text overlay it.
            batch.draw(texture, Configuration.SCREEN_WIDTH - texture.getWidth(), Configuration.SCREEN_HEIGHT - texture.getHeight() - 52f);
        }
        super.draw(batch, parentAlpha);
    }
}
