/*
 * Logs each purchase request.
 */
package com.zennofen.quest.stubs;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the app-store billing service, which a desktop build has not got. Every purchase
 * answers unpaid.
 */
public class Billing {

    /**
     * Returns whether the product was paid for: never, here.
     */
    public boolean purchase(String productId) {
        Gdx.app.log("Billing", "purchase of " + productId + ": not paid");
        return false;
    }
}
