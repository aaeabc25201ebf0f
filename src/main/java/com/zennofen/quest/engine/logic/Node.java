/*
 * Abstract base of the logic tree. Each node carries JSON attributes, set after construction. Its
 * execute returns a Boolean that enclosing nodes pass on.
 */
package com.zennofen.quest.engine.logic;

import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.screen.entities.SceneObject;

/**
 * Base of every logic node. BlockNode builds nodes by reflection, so each subclass needs a public
 * no-arg constructor.
 */
public abstract class Node {
	private JsonValue attributes;

	public Node() {
	}

	public JsonValue getAttributes() {
		return attributes;
	}

	public void setAttributes(JsonValue attributes) {
		this.attributes = attributes;
	}

	/**
	 * The context may be null; EngineTest runs whole blocks with null.
	 */
	public abstract Boolean execute(SceneObject context);
}
