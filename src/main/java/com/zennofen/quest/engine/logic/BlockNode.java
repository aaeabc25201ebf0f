/*
 * Builds a sequence of logic nodes from a JSON array and runs them in order. An entry with "class"
 * is created by reflection and gets its attributes applied. An entry with "if" becomes an IfNode
 * and one with "switch" a SwitchNode; any other entry is skipped. Running the block runs every
 * child and ANDs their results.
 */
package com.zennofen.quest.engine.logic;

import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.managers.LogManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;

import java.util.LinkedList;

public class BlockNode extends Node {
	private LinkedList<Node> children = new LinkedList<Node>();
	
	public BlockNode() {
	}
	
	public BlockNode(JsonValue nodes) {
		JsonValue node = nodes.child();
		while (node != null) {
			if (node.get("class") != null) {
				try {
					String nodeClass = node.getString("class");
					// The class name must be fully qualified and the class needs a public
					// no-argument constructor; if creation fails, the error is logged and the
					// entry is left out.
					Node actionNode = (Node)Class.forName(nodeClass).newInstance();
					if (node.get("attributes") != null) {
						actionNode.setAttributes(node.get("attributes"));
					}
					add(actionNode);
				} catch (Exception e) {
					LogManager.getInstance().err(BlockNode.class, "new()", e);
				}
			} else if (node.get("if") != null) {
				add(new IfNode(node));
			} else if (node.get("switch") != null) {
				add(new SwitchNode(node));
			}
			node = node.next();
		}
	}
	
	public void add(Node child) {
		children.add(child);
	}
	
	public LinkedList<Node> getChildren() {
		return (children);
	}
	
	@Override
	public Boolean execute(SceneObject context) {
		Boolean result = true;
		for (Node child : getChildren()) {
			// The non-short-circuit & runs each child even after one returns false; an empty block
			// returns true.
			result = result & child.execute(context);
		}
		return result;
	}
}
