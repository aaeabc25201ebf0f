/*
 * Implements the engine's platform callbacks for the desktop. Banner visibility goes to the
 * AdBanner and the ads-free purchase goes to Billing, both passed in by the caller. Rating and
 * links open through libGDX's net module.
 */
package com.zennofen.quest.desktop;

import com.badlogic.gdx.Gdx;
import com.zennofen.quest.engine.IActivity;
import com.zennofen.quest.engine.Quest;
import com.zennofen.quest.stubs.AdBanner;
import com.zennofen.quest.stubs.Billing;

/**
 * The desktop platform's callbacks. Ads and billing go to the stand-ins in stubs/.
 */
public class DesktopActivity implements IActivity {

    public static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.zennofen.quest";
    public static final String PRODUCT_ADS_FREE = "ads_free";

    private AdBanner adBanner;
    private Billing billing;

    public DesktopActivity(AdBanner adBanner, Billing billing) {
        this.adBanner = adBanner;
        this.billing = billing;
    }

    @Override
    public void showAds(boolean show) {
        adBanner.setVisible(show);
    }

    /**
     * A paid purchase turns the ads off for good.
     */
    @Override
    public void purchase() {
        // Only a purchase that returns true changes anything. The flag is set in memory and also
        // stored under "adsFree", and the flush writes it at once so it survives a restart. A
        // false result leaves both the flag and the preferences as they were.
        if (billing.purchase(PRODUCT_ADS_FREE)) {
            Quest.getInstance().adsFree = true;
            Quest.getInstance().getGamePreferences().putBoolean("adsFree", true);
            Quest.getInstance().getGamePreferences().flush();
        }
    }

    @Override
    public void rate() {
        Gdx.net.openURI(STORE_PAGE);
    }

    @Override
    public boolean isOnline() {
        // There is no connectivity check on the desktop, so this always answers true.
        return true;
    }

    @Override
    public void openURL(String url) {
        Gdx.net.openURI(url);
    }
}
