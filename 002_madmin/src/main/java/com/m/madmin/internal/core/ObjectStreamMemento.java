/*
 * Implements a memento tree held in memory as attribute and child maps and stored with Java object
 * serialization over a deflate stream. Writers start from createWriteRoot, add children with
 * createChild and finish with save; readers get the whole tree at once from createReadRoot.
 * Children are grouped by type in lists, so several children can share a type and keep their
 * insertion order within it. Attribute values are stored as objects and converted on read by the
 * typed getters.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IMemento;
import com.m.madmin.core.exception.DataException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class ObjectStreamMemento implements IMemento {

	/**
	 * Attribute key under which putTextData stores its text, so that text also shows up among the
	 * getStrings pairs.
	 */
	private static final String KEY_TEXT_DATA = "madmin.core._textData";
	
	/**
	 * Created lazily by getAttributes, so it stays null until first use; save then writes it as
	 * null.
	 */
	private Map attributes;
	private Map children;

	// prevent the construction
	private ObjectStreamMemento(ObjectStreamMemento parent, String type, String id) {

		// A new child registers itself with its parent while being built; a null type is ignored
		// by addChild, which is how roots are made.
		if (parent != null) {
			parent.addChild(type, this);
		}
		if (id != null) {
			getAttributes().put("IMemento.internal.id", id);
		}		
	}
	
	public static ObjectStreamMemento createReadRoot(InputStream is) throws DataException {
		try {
			// Reading mirrors save: inflate, then the object stream, then the recursive layout
			// produced by write.
			ObjectInputStream ois = new ObjectInputStream(new InflaterInputStream(is));
			return read(ois);
		}
		catch (Exception e) {
			// Any failure, including a corrupt stream or a failed cast in read, is wrapped in a
			// DataException.
			throw new DataException("Cannot read the memento", e);
		}
	}
	
	public static ObjectStreamMemento createWriteRoot(String type) {
		return new ObjectStreamMemento(null, type, null);
	}
	
	@SuppressWarnings("unchecked")
	private static ObjectStreamMemento read(ObjectInputStream ois) throws Exception {
		
		// Builds an empty node with no parent and no id; an id, if there is one, comes back inside
		// the attributes map.
		ObjectStreamMemento n = new ObjectStreamMemento(null, null, null);
		
		// attributes
		n.attributes = (Map)ois.readObject();
		
		// children
		int size = ois.readInt();
		// Layout per node: the attributes map, the number of type groups, then for each group the
		// type string, the child count and each child recursively.
		if (size == 0) {
			return n;
		}
		for (int i = 0; i < size; i++) {
			String type = (String)ois.readObject();
			// list with children of this type
			int subLength = ois.readInt();
			if (subLength == 0) {
				continue;
			}
			for (int j = 0; j < subLength; j++) {
				// read and add the sub child
				ObjectStreamMemento subChild = read(ois);
				n.addChild(type, subChild);
			}
		}
		return n;
	}

	private static void write(ObjectStreamMemento n, ObjectOutputStream os) throws IOException {

		// attributes
		os.writeObject(n.attributes);
		// children
		os.writeInt(n.children != null ? n.children.size() : 0);
		// A node without children writes a zero count and stops, and read treats that as a leaf.
		if (n.children == null) {
			return;
		}
		// Groups are written in HashMap iteration order, so read can rebuild them in a different
		// group order; order within a group is kept.
		Iterator iter = n.children.keySet().iterator();
		while (iter.hasNext()) {
			// write all children of the same type
			String type = (String)iter.next();
			// write the type
			os.writeObject(type);
			List subChildren = (List)n.children.get(type);
			os.writeInt(subChildren.size());
			for (int i = 0, subLength = subChildren.size(); i < subLength; i++) {
				// write the sub child list
				ObjectStreamMemento subChild = (ObjectStreamMemento)subChildren.get(i); 
				write(subChild, os);
			}
		}
	}
	
	private void addChild(String type, ObjectStreamMemento child) {

		// Roots pass a null type, so they never join a parent's list.
		if (type == null) {
			return;
		}
		if (children == null) {
			children = new HashMap();
		}
		
		List subChildren = (List)children.get(type);
		if (subChildren == null) {
			subChildren = new ArrayList();
			children.put(type, subChildren);
		}
		subChildren.add(child);
	}
	
	public IMemento createChild(String type) {
		return createChild(type, null);
	}

	public IMemento createChild(String type, String id) {
		return new ObjectStreamMemento(this, type, id);
	}
	
	public IMemento getChild(String type) {

		// Returns the first child of the type, or null when there is none.
		List subChildren = children != null ? (List)children.get(type) : null;
		if (subChildren == null || subChildren.size() == 0) {
			return null;
		}
		return (IMemento)subChildren.get(0);
	}
	
	public IMemento[] getChildren(String type) {
		
		List subChildren = children != null ? (List)children.get(type) : null;
		if (subChildren == null || subChildren.size() == 0) {
			return new IMemento[0];
		}
		return (IMemento[])subChildren.toArray(new IMemento[subChildren.size()]);	
	}
	
	public Float getFloat(String key) {
		
		// Accepts a stored Float or parses a String, e.g. "1.5" gives 1.5f; an unparsable string
		// is logged and gives null, as does any other value type.
		Object value = getAttributes().get(key);
		if (value instanceof Float) {
			return (Float)value;
		}
		if (value instanceof String) {
			try {
				return Float.valueOf((String)value);
			}
			catch (NumberFormatException e) {
				ErrorHandler.logError("Invalid float for key: " + key + " value: " + value, e);
				return null;
			}
		}
		return null;
	}
	
	public String getID() {
		return (String)getAttributes().get("IMemento.internal.id");
	}
	
	public Integer getInteger(String key) {
		
		Object value = getAttributes().get(key);
		if (value instanceof Integer) {
			return (Integer)value;
		}
		if (value instanceof String) {
			try {
				return Integer.valueOf((String)value);
			}
			catch (NumberFormatException e) {
				ErrorHandler.logError("Invalid integer for key: " + key + " value: " + value, e);
				return null;
			}
		}
		return null;
	}
	
	public String getString(String key) {
		
		Object value = getAttributes().get(key);
		if (value instanceof String) {
			return (String)value;
		}
		// Values that are not strings, such as numbers, are rendered with toString.
		return value != null ? value.toString() : null;
	}
	
	public String[] getStrings() {
		
		// Builds a flat array of alternating key and value, e.g. {a=1} gives ["a","1"]; the
		// internal id and text data keys are included.
		String[] keyValuePairs = new String[getAttributes().size() * 2];
		int i = 0;
		Iterator iter = getAttributes().keySet().iterator();
		while (iter.hasNext()) {
			String name = (String)iter.next();
			Object value = getAttributes().get(name);
			keyValuePairs[i++] = name;
			keyValuePairs[i++] = value != null ? value.toString() : null;
		}		
		return keyValuePairs;
	}
	
	public String getTextData() {
		return (String)getAttributes().get(KEY_TEXT_DATA);
	}
	
	public void putFloat(String key, float value) {
		getAttributes().put(key, new Float(value));
	}
	
	public void putInteger(String key, int value) {
		getAttributes().put(key, new Integer(value));
	}
	
	public void putMemento(IMemento memento) {

		// Merges the attributes and child groups of another ObjectStreamMemento into this one; a
		// child group of the same type replaces this node's group instead of being appended to it.
		if (memento instanceof ObjectStreamMemento) {
			getAttributes().putAll(((ObjectStreamMemento)memento).getAttributes());
			Map otherChildren = ((ObjectStreamMemento)memento).children;
			if (otherChildren != null) {
				if (children == null) {
					children = new HashMap();
				}
				children.putAll(otherChildren);
			}
		}
		else {
			// Any other IMemento type is logged and ignored.
			ErrorHandler.logError("Illegal memento to copy: " + memento, null);
		}
	}
	
	public void putString(String key, String value) {
		getAttributes().put(key, value);
	}
	
	public void putTextData(String data) {
		getAttributes().put(KEY_TEXT_DATA, data);
	}

	public void save(OutputStream os) throws IOException {

		ObjectOutputStream oos = null;

		try {
			// Closing the object stream in finally also finishes the deflater and closes the
			// caller's stream.
			oos = new ObjectOutputStream(new DeflaterOutputStream(os));
			write(this, oos);
		}
		finally {
			if (oos != null)
				oos.close();
		}
	}
	
	private Map getAttributes() {
		if (attributes == null) {
			attributes = new HashMap();
		}
		return attributes;
	}
}
