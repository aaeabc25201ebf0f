/*
 * Shows a translated hint label over a dimmed screen, with a pointer image at a spot given in the
 * object's arguments. The constructor reads the label and point from the JSON and builds the
 * overlay and label. update refreshes the text from the language manager and replaces the pointer,
 * and onPuzzleResolved runs the matching event node.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.logic.Node;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

/**
 * Simple help object
 */
public class Help extends SceneObject{

    String textId;
    Label labelMessage;

    Image imgDark;
    Image imgPoint;

    float pointX;
    float pointY;

    ScrollPane scrollPane;
    /**
     * Constructor
     *
     * @param args      Object JsonValue arguments
     * @param resources Object's resources
     */
    public Help(JsonValue args, Resources resources) {
        super();
        // The label entry holds x, y and the text id, in that order; y is measured from the top of
        // the screen and flipped against SCREEN_HEIGHT, as the point below is.
        textId = args.get("label").getString(2);

        labelMessage = new Label("", ResourcesManager.getInstance().getUISkin(), "default");
        labelMessage.setPosition(args.get("label").getFloat(0), Configuration.SCREEN_HEIGHT-args.get("label").getFloat(1));
        labelMessage.setText(LanguageManager.getInstance().getTranslationById(textId));

        imgDark = new Image(ResourcesManager.getInstance().getUISkin().getDrawable("black20"));
        imgDark.setSize(Configuration.SCREEN_WIDTH,Configuration.SCREEN_HEIGHT);
        imgDark.setPosition(0,0);
        // The overlay goes in before the label so the text is drawn over the dimming; update later
        // adds the pointer above both.
        addActor(imgDark);

        addActor(labelMessage);

        pointX = args.get("point").getFloat(0);
        pointY = Configuration.SCREEN_HEIGHT-args.get("point").getFloat(1);
    }

    public void onPuzzleResolved(){
        Node onPuzzleResolved = getEvents().get("onPuzzleResolved");
        onPuzzleResolved.execute(this);
    }

    @Override
    public void update(){
        // Fetching the translation again lets the label follow a language change made since
        // construction.
        labelMessage.setText(LanguageManager.getInstance().getTranslationById(textId));

        // The previous pointer goes, so repeated updates do not stack images.
        if (imgPoint != null)
            imgPoint.remove();
        imgPoint = new Image(ResourcesManager.getInstance().getTexture("gfx/mission/scenes/help/point.png"));
        imgPoint.setPosition(pointX, pointY);
        addActor(imgPoint);
    }

    @Override
    public void show(Boolean isPermanently) {
        super.show(isPermanently);
    }
}
