/*
 * Help overlay, hidden until show is called. It dims the screen with the black20 drawable and
 * places a pulsing pointer and a translated text label. Tapping the dimmed area asks the parent to
 * hideHelp. The pointer and label ignore touches, so taps on them reach the background.
 */
package com.zennofen.quest.engine.screen.layers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.managers.ResourcesManager;

public class HelpLayer extends Layer {
	Image imgBlackBg;
	Image imgPoint;
	String textId;
	Label labelMessage;
	
	public HelpLayer(){
		// Hidden by making the root invisible; show and hide only toggle this flag.
		getRoot().setVisible(false);
		imgBlackBg=new Image(ResourcesManager.getInstance().getUISkin().getDrawable("black20"));
		imgBlackBg.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
		imgBlackBg.setPosition(   0, 0);
		imgBlackBg.setTouchable(Touchable.enabled);
		imgBlackBg.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				getParent().hideHelp();
				super.clicked(event, x, y);
			}
		});		
		this.addActor(imgBlackBg);
		imgPoint=new Image(ResourcesManager.getInstance().getUISkin().getDrawable("pointHelp"));
		imgPoint.setTouchable(Touchable.disabled);
		this.addActor(imgPoint);
		// Repeats forever (-1): fades to half opacity over 1 s, then back to full over 1 s.
		imgPoint.addAction(
				Actions.repeat(-1, Actions.sequence(Actions.alpha(.5f,1), Actions.alpha(1,1)))
				);
		labelMessage=new  Label("",ResourcesManager.getInstance().getUISkin(),"default");
		labelMessage.setTouchable(Touchable.disabled);
		this.addActor(labelMessage);
		
		
	}
	/**
	 * Callers give y measured down from the top, and it is flipped to y-up here. The pointer is
	 * centred on (pointX, pointY): a 40×40 image at (100, 100) goes to x 80, y SCREEN_HEIGHT −
	 * 120. The label's bottom-left corner goes to (labelX, SCREEN_HEIGHT − labelY).
	 */
	public void update(String id, float pointX, float pointY, float labelX,float labelY) {
		this.textId=id;
		imgPoint.setPosition(pointX-imgPoint.getWidth()/2, Configuration.SCREEN_HEIGHT-pointY-imgPoint.getHeight()/2);
		labelMessage.setText(LanguageManager.getInstance().getTranslationById(textId));
		labelMessage.setPosition(labelX,  Configuration.SCREEN_HEIGHT-labelY);
	}
	
	/**
	 * Updates before revealing, so the overlay never appears with stale text or position.
	 */
	public void show(String id, float pointX, float pointY, float labelX,float labelY){
		update(id,pointX,pointY,labelX,labelY);
		getRoot().setVisible(true);
	}
	
	public void hide(){
		getRoot().setVisible(false);
	}
	
	@Override
	public void draw() {
		super.draw();
	}

	@Override
	public void act() {
		super.act();
	}

}
