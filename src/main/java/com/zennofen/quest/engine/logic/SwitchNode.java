/*
 * Chooses one of several BlockNodes by the current value of a game preference. The case blocks are
 * parsed once in the constructor and keyed by case name. execute reads the preference on every
 * call, so the choice follows later changes to it.
 */
package com.zennofen.quest.engine.logic;

import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

import java.util.HashMap;

/**
 * {"switch": "<preference key>", "case": {"<value>": [nodes], ...}, "default": [nodes]}. Runs the
 * block named by the stored value's string form, else "default", and returns its result. With no
 * match and no default it returns false.
 */
public class SwitchNode extends Node {
	private String key;
	private HashMap<String, BlockNode> cases = new HashMap<String, BlockNode>();
	private BlockNode defaultNode;

	public SwitchNode(JsonValue node) {
		this.key = node.getString("switch");
		if (node.get("case") != null) {
			for (JsonValue block = node.get("case").child(); block != null; block = block.next()) {
				// A repeated case name overwrites the earlier block in the map, so the last one
				// wins.
				cases.put(block.name(), new BlockNode(block));
			}
		}
		this.defaultNode = node.get("default") != null ? new BlockNode(node.get("default")) : null;
	}

	@Override
	public Boolean execute(SceneObject context) {
		Object value = GameManager.getInstance().getPreferences().get().get(key);
		// The stored value is compared as text. For example, an integer 1 becomes "1" and matches
		// case "1". A missing key gives null and falls through to the default block.
		BlockNode block = value != null ? cases.get(String.valueOf(value)) : null;
		if (block == null) {
			block = defaultNode;
		}
		return block != null ? block.execute(context) : Boolean.valueOf(false);
	}
}
