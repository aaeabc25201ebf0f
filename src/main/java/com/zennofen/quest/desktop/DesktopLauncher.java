/*
 * Entry point that marks the platform as desktop, then opens an LWJGL3 window sized from
 * Configuration's screen constants. It runs the Quest singleton with a DesktopActivity built
 * around a new AdBanner and a new Billing.
 */
package com.zennofen.quest.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.stubs.AdBanner;
import com.zennofen.quest.stubs.Billing;

/**
 * Starts the game in a 1024x614 window. The working directory must be assets/.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        // This is set before the application exists, so BaseScreen.keyDown later treats Escape as
        // back.
        Configuration.currentPlatform = Configuration.PlatformType.DESKTOP;

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Quest");
        config.setWindowedMode((int) Configuration.SCREEN_WIDTH, (int) Configuration.SCREEN_HEIGHT);
        new Lwjgl3Application(Quest.getInstance(new DesktopActivity(new AdBanner(), new Billing())), config);
    }
}
