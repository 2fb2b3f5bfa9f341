package com.m.madmin.core.dom;

import org.eclipse.core.runtime.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.PlatformObject;

/**
 * Internal utility class used to represent a node within the parsed information of the
 * abstract syntax tree.
 */
public class Node extends PlatformObject {
	/**
	 * Identifies the set quantifier element and if the column set is filtered in
	 * distinction mode or not.
	 */
	public static final int SET_QUANTIFIER = 0;
	
	// number of keys
	private static final int NUM_KEYS = 1;
	
	/**
	 * Shared result for every childless node; being zero-length, callers cannot alter it.
	 */
	static Node[] NO_CHILDREN= new Node[0];
	
	/** Node presents a select query */
	public static final int TYPE_SELECT = 1;
	/** Node presents a create query */
	public static final int TYPE_CREATE = 2;
	/** Node presents a insert query */
	public static final int TYPE_INSERT = 3;
	/** Node presents an update query */
	public static final int TYPE_UPDATE = 4;
	/** Node presents an delete statement */
	public static final int TYPE_DELETE = 5;
	/** Node presents an drop statement */
	public static final int TYPE_DROP = 6;
	/** Node presents an alter table */
	public static final int TYPE_ALTER = 7;
	/** Node presents a join */
	public static final int TYPE_JOIN = 8;
	/** Node presents an BEGIN statement */
	public static final int TYPE_BEGIN = 9;
	/** Node presents an END statement */
	public static final int TYPE_END = 10;
	/** Node presents an CALL statement */
	public static final int TYPE_CALL = 10;
	/** Node presents an IF statement */
	public static final int TYPE_IF = 11;
	/** Node presents an WHILE statement */
	public static final int TYPE_WHILE = 12;
	/** Node presents an REPEAT statement */
	public static final int TYPE_REPEAT = 13;
	/** Node presents an ITERATE statement */
	public static final int TYPE_ITERATE = 14;
	/** Node presents an LEAVE statement */
	public static final int TYPE_LEAVE = 15;
	/** Node presents an LOOP statement */
	public static final int TYPE_LOOP = 16;
	/** Node presents an FOR statement */
	public static final int TYPE_FOR = 17;
	/** Node presents an DECLARE CURSOR statement */
	public static final int TYPE_DECLARE_CURSOR = 17;
	
	/** The current value / data the node represents*/
	private String value;
	/** The type of this node, used to group similar elements together */
	private int type;
	/** Parent or owner of this note */
	private Node parent;
	/** The values position in the sql source */
	private int position;
	/** The values length within the source code */
	private int length;
	/** A collection of children under this node, null pointer if no childreen */
	private List children;
	/** Property values indexed by key */
	private Object[] properties;
	/** Is this element a problem or not */
	private boolean problem;
	/** Sequence number of the node */
	private int sequence; 
	
	public Node() {
		this(null, "Root"); //$NON-NLS-1$
		// The root starts with room for 30 children, while other nodes allocate their list on
		// first addChild.
		children = new ArrayList(30);
	}

	/**
	 * Creates a new node and registers it with the parent if one is given.
	 * @param parent the parent or owner of this node
	 * @param value the current value or data this node represents
	 */
	public Node(Node parent, String value) {
		this(parent, 0, value);
	}

	/**
	 * Creates a new node and registers it with the parent if one is given.
	 * @param parent the parent node
	 * @param type the type of this node. Used to group similar elements together
	 * @param value the value this node represents
	 */
	public Node(Node parent, int type, String value) {
		this.parent= parent;
		this.type= type;
		// A null value is rejected here because hashCode, equals and toString dereference it.
		Assert.isNotNull(value);
		this.value= value;
		// Registration comes last, so a parent only receives a child whose fields are already set.
		if (this.parent != null) parent.addChild(this);
	}

	/**
	 * Return the value the current node represents
	 * @return the value / data
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Adds a child node to this node.
	 * @param child the child
	 */
	protected void addChild(Node child) {
		// Allocated lazily with capacity 2, so leaf nodes carry no list at all.
		if (children == null) {
			children= new ArrayList(2);
		}
		children.add(child);
	}
	
	public Node getParent() {
		return parent;
	}
	
	/**
	 * If this node has any children return them in an array
	 * @return an array of children or an empty array
	 */
	public Node[] getChildren() {
		if (children == null) {
			return NO_CHILDREN;
		}
		// Returns a fresh array; changing it does not affect this node's children.
		return (Node[]) children.toArray(new Node[children.size()]);
	}
	
	public boolean hasChildren() {
		return children != null && children.size() > 0;
	}
	
	public int getType() {
		return type;
	}
	
	public int getSequence() {
		return sequence;
	}

	/**
	 * Set a property value to key
	 *
	 * @param key the property key
	 * @param value the new value. To remove the value, just set the value to <tt>null</tt>
	 */
	public void setProperty(int key, Object value) {
		if (properties == null) {
			// Only NUM_KEYS slots exist, so currently only key 0 (SET_QUANTIFIER) can be stored.
			properties =  new Object[NUM_KEYS];
		}
		// Keys outside 0..NUM_KEYS-1 are dropped without error, and getProperty then returns null
		// for them.
		if (key >= 0 && key < properties.length) {
			properties[key] = value;
		}
	}
	
	/**
	 * Get all properties currently registered with this node
	 *
	 * @return an array of property values. Can never be <tt>null</tt>
	 */
	public Object[] getPropertyValues() {
		// This returns the node's own array, so writing into it changes the stored properties.
		return properties != null ? properties : new Object[0];
	}
	
	/**
	 * Updates the position value within a document.
	 *
	 * @param position the new position
	 * @param length the length of the position
	 */
	public void setSourcePosition(int position, int length) {
		this.position= position;
		this.length= length;
	}
	
	/**
	 * Is this node representing a problem or not
	 *
	 * @param problem <tt>true</tt> if this node has a problem and <tt>false</tt> otherwise
	 */
	public void setProblem(boolean problem) {
		this.problem= problem;
	}	
	
	/**
	 * Set the parsing sequence of the root element.
	 *
	 * @param sequence the new sequence
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	/**
	 * Get a property value that corresponds to key
	 *
	 * @param key the key to look for
	 * @return the value if exists otherwise <tt>null</tt>
	 */
	public Object getProperty(int key) {
		if (properties != null && key >= 0 && key < properties.length) {
			return properties[key];
		}
		return null;
	}
	
	/**
	 * Get the position this node value represents within the document
	 * @return the position
	 */
	public int getSourcePosition() {
		return this.position;
	}
	
	/**
	 * Get the determined length of this node
	 * @return the length
	 */
	public int getSourceLength() {
		return this.length;
	}
	
	/**
	 * Does this node has a problem
	 * @return <tt>true</tt> if this node has a problem
	 */
	public boolean hasProblem() {
		return this.problem;
	}
	
	public int hashCode() {
		// Case is folded to agree with equalsIgnoreCase in equals; adding the parent's hash makes
		// the cost grow with depth up to the root.
		int hc = value.toLowerCase().hashCode();
		if (parent != null) hc+= parent.hashCode();
		return hc;
	}
	
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Node)) return false;
		Node node= (Node)obj;
		// Nodes are equal when values match ignoring case, sequences match, and parents are equal
		// all the way up the tree.
		return node.value.equalsIgnoreCase(value) && sequence == node.sequence &&
			(node.parent == parent || (node.parent != null && node.parent.equals(parent)));
	}
	
	public String toString() {
		// Printing the children list calls each child's toString, so the whole subtree is
		// rendered.
		return value + "[" + position + ", " + length + "]" + (children != null ? " " + children : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
