package com.m.madmin.core;

/**
 * Represents a State IMemento.
 */
public interface IMemento {

	// identifier that is used to uniquely identify a mememnto within the same
	// phase
	final static String TAG_ID = "IMemento.internal.id"; //$NON-NLS-1$

	/**
	 * Adds the given child to this memento. If an id value has been defined,
	 * the setID is done first.
	 * 
	 * @param mem
	 *            the child memento to add
	 */
	void putMemento(IMemento mem);

	/**
	 * Creates a new child of this memento with the given type.
	 * 
	 * @param type
	 *            the type
	 * @return a new child memento
	 */
	IMemento createChild(String type);

	/**
	 * Creates a new child of this memento with the given type and an ID. The ID
	 * is used when using <code>getChild(id)</code>. It is not related to the
	 * memento type.
	 * 
	 * @param type
	 *            the type
	 * @param id
	 *            the child id or <code>null</code>
	 * @return a new child memento
	 */
	IMemento createChild(String type, String id);

	/**
	 * Returns the first child with the given type id.
	 * 
	 * @param type
	 *            the type
	 * @return a child memento or <code>null</code> if none
	 */
	IMemento getChild(String type);

	/**
	 * Returns all children of given type.
	 * 
	 * @param type
	 *            the type
	 * @return an array of children memento
	 */
	IMemento[] getChildren(String type);

	/**
	 * Returns the data of the text node child of this memento.
	 * 
	 * @return the string data, or <code>null</code> if none
	 */
	String getTextData();

	/**
	 * Creates a new text node child of this memento and sets its data.
	 * 
	 * @param data
	 *            the string data
	 */
	void putTextData(String data);

	/**
	 * Returns the floating point value with the given key.
	 * 
	 * @param key
	 *            the key
	 * @return the float value, or <code>null</code> if the attribute is missing
	 *         or not a float value
	 */
	Float getFloat(String key);

	/**
	 * Sets the floating point value of the given key.
	 * 
	 * @param key
	 *            the key
	 * @param f
	 *            the value
	 */
	void putFloat(String key, float f);

	/**
	 * Returns the integer value with the given key.
	 * 
	 * @param key
	 *            the key
	 * @return the integer value.
	 */
	Integer getInteger(String key);

	/**
	 * Puts the given integer value into the memento.
	 * 
	 * @param key
	 *            the key
	 * @param f
	 *            the value
	 */
	void putInteger(String key, int f);

	/**
	 * Retrieves an ID value.
	 * 
	 * @return a String
	 */
	String getID();

	/**
	 * Returns the string value with the given key.
	 * 
	 * @param key
	 *            the key
	 * @return the string value, or <code>null</code> if the attribute is missing
	 */
	String getString(String key);

	/**
	 * Sets the string value of the given key.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	void putString(String key, String value);

	/**
	 * Returns a copy of all attribute keys.
	 * 
	 * @return the attribute keys as an array
	 */
	String[] getStrings();
}
