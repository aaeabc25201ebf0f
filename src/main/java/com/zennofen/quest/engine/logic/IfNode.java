/*
 * Runs a condition block and then either the then block or the optional else block, returning the
 * result of the block that ran.
 */
package com.zennofen.quest.engine.logic;

import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.screen.entities.SceneObject;

public class IfNode extends Node {
	private BlockNode requirementsNode;
	private BlockNode thenNode;
	private BlockNode elseNode;
	
	public IfNode(JsonValue node) {
		this.requirementsNode = new BlockNode(node.get("if"));
		this.thenNode = new BlockNode(node.get("then"));
		// The "else" branch is optional
		this.elseNode = node.get("else") != null ? new BlockNode(node.get("else")) : null;
	}
	
	@Override
	public Boolean execute(SceneObject context) {
		// The condition block runs all of its children before the choice is made. With no else
		// block and a false condition, the result is true.
		return requirementsNode.execute(context)?thenNode.execute(context):elseNode!=null?elseNode.execute(context):Boolean.valueOf(true);
	}
}
