/*
 * Logs only changes of visibility, never a repeated state.
 */
package com.zennofen.quest.stubs;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the mobile ad-banner service, which a desktop build has not got. It shows no ad:
 * it only logs when the game asks to show or hide the banner.
 */
public class AdBanner {

    private boolean visible;

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            Gdx.app.log("AdBanner", visible ? "banner shown" : "banner hidden");
        }
    }
}
