/*
 * Shows a scrollable text list of the evidence the player has unlocked. The constructor puts a
 * wrapping label in a scroll pane. show calls updateData first, which checks one boolean
 * preference per evidence entry and appends each enabled entry's translated text under a
 * translated title. It then swaps in a newly configured scroll pane around the same label. If no
 * entry is enabled, the translated empty message follows the title instead.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.LanguageManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class Tablet extends SceneObject {

    /**
     * One label reused by every updateData call; only its text changes.
     */
    Label resultMessage = new Label("", ResourcesManager.getInstance().getUISkin(), "labelDiary");
    ScrollPane scrollPane;

    public Tablet(JsonValue args, Resources resources) {
        resultMessage.setBounds(0, 0, 644, 382);
        // Wrap is on, so long entries break onto new lines instead of extending sideways.
        resultMessage.setWrap(true);
        resultMessage.layout();
        // Placeholder pane with no bounds; updateData replaces it each time the tablet is shown.
        scrollPane = new ScrollPane(resultMessage);
        addActor(scrollPane);
    }

    public void updateData() {
        // Text begins with the title and a blank line; initialText keeps this prefix so the code
        // can tell whether any entry was added.
        String text = LanguageManager.getInstance().getTranslationById("tablet_title") + "\n\n";

        String initialText = text;

        // Each enabled flag adds its translated entry and a newline, in the fixed order below; a
        // key never stored reads as false in libGDX Preferences. Example: with only evidence03 and
        // evidence10 set, the text is the title, a blank line, the evidence03 line and the
        // evidence10 line.
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence01Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence01") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence02Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence02") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence03Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence03") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence04Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence04") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence05Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence05") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence06Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence06") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence07Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence07") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence09Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence09") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence10Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence10") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence11Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence11") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence12Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence12") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence13Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence13") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence14Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence14") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence15Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence15") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence16Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence16") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence17Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence17") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence18Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence18") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence19Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence19") + "\n";
        }
        if (GameManager.getInstance().getPreferences().getBoolean("isEvidence20Opened")) {
            text += LanguageManager.getInstance().getTranslationById("evidence20") + "\n";
        }

        // Equal to the saved prefix only if no flag was set.
        if (text.equals(initialText)) {
            text += LanguageManager.getInstance().getTranslationById("tablet_empty");
        }

        resultMessage.setText(text);
        resultMessage.layout();
        // The old pane is removed and a new one is built around the same label, so no scroll state
        // from the previous pane carries over.
        removeActor(scrollPane);
        scrollPane = new ScrollPane(resultMessage);
        // Visible area of 558x315 placed at (42, 13) inside the tablet.
        scrollPane.setBounds(0, 0, 558, 315);
        scrollPane.setPosition(42, 13);
        scrollPane.setTouchable(Touchable.enabled);
        // Disables horizontal scrolling only, so the wrapped text scrolls vertically.
        scrollPane.setScrollingDisabled(true, false);
        addActor(scrollPane);
    }

    @Override
    public void update() {
    }

    @Override
    public void show(Boolean isPermanently) {
        // Rebuilds first so the list reflects the preferences at the moment it is shown.
        updateData();
        super.show(isPermanently);
    }
}
