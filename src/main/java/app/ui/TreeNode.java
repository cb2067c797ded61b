/*
 * A node in a tree of named groups of book records, with a parent link, child nodes and a display
 * name looked up through Strings.
 */
package app.ui;

import app.account.BookRecord;
import i18n.Strings;
import java.util.Vector;

public final class TreeNode {
	private String id;
	private TreeNode parent;
	private Vector items;
	private String name;
	private Vector childNodes;

	public final Vector getItems() {
		return items;
	}

	/**
	 * Skips a record already present by equals, so each record is listed once.
	 */
	public final void addItem(BookRecord item) {
		if (!items.contains(item))
			items.addElement(item);
	}

	public final TreeNode getParent() {
		return parent;
	}

	/**
	 * Sets the child's parent without checking for duplicates or detaching the child from a
	 * previous parent.
	 */
	public final void addChild(TreeNode child) {
		childNodes.addElement(child);
		child.parent = this;
	}

	public final String getId() {
		return id;
	}

	public final String getDisplayName() {
		return Strings.get(name);
	}

	@Override
	public final boolean equals(Object o) {
		if (o == null)
			return false;
		TreeNode node = (TreeNode) o;
		return id.equals(node.id);
	}

	public TreeNode(String id, String type) {
		items = new Vector();

		childNodes = new Vector();

		name = type;
		this.id = id;
	}
}
