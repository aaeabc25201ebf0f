/*
 * Calls from the engine into the host platform for ads, purchases, rating, network state and
 * opening links.
 */
package com.zennofen.quest.engine;

public interface IActivity {
	void showAds(boolean show);
	void purchase();
	void rate();
	boolean isOnline();
	void openURL(String url);
}
