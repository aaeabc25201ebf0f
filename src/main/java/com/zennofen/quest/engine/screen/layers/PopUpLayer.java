/*
 * Layer that starts hidden. Its draw paints the black20 region over the whole screen in its own
 * begin/end pass, then draws its actors on top.
 */
package com.zennofen.quest.engine.screen.layers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.managers.ResourcesManager;

public class PopUpLayer extends  Layer {

    private Drawable background = new TextureRegionDrawable(ResourcesManager.getInstance().getUISkin().getRegion("black20"));

    public PopUpLayer() {
        // The batch color starts at alpha 0, and the background is drawn with whatever color the
        // batch holds at that moment.
        this.getBatch().setColor(new Color(1, 1, 1, 0));
        this.getRoot().setVisible(false);
    }
    @Override
    public void draw() {
    	if(background!=null){
    		getBatch().begin();
            background.draw(getBatch(),0,0, Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
            getBatch().end();
    	}
        super.draw();
    }


}
