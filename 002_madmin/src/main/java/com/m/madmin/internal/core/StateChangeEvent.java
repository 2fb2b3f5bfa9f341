package com.m.madmin.internal.core;

import com.m.madmin.core.element.IDbElement;

import java.util.EventObject;

/**
 * Event for one database element; the element is the event source and is returned by getElement.
 */
public class StateChangeEvent extends EventObject {
	private static final long serialVersionUID = -1897679169972214826L;

	/**
	 * State type if database is connected.
	 */
	public static final int TYPE_DATABASE_OPENED = 1;
	/**
	 * State type if database is disconnected.
	 */
	public static final int TYPE_DATABASE_CLOSED = 2;
	/**
	 * State type if element structure has changed.
	 */
	public static final int TYPE_ELEMENT_STRUCTURE_CHANGED = 3;
	/**
	 * State type if database element has been deleted
	 */
	public static final int TYPE_ELEMENT_DELETED = 4;

	private int type;
	
	public StateChangeEvent(IDbElement element, int type) {
		super(element);
		this.type = type;
	}

	/**
	 * @return The element for this event.
	 */
	public IDbElement getElement() {
		return (IDbElement) super.getSource();
	}

	/**
	 * @return The type of this event.
	 */
	public int getType() {
		return type;
	}

	@Override
	public String toString() {
	    String t;
	    if (type == TYPE_DATABASE_OPENED)	t = "opened";
	    else if (type == TYPE_DATABASE_CLOSED)	t = "closed";
	    else if (type == TYPE_ELEMENT_DELETED) t = "deleted";
	    else if (type == TYPE_ELEMENT_STRUCTURE_CHANGED) t = "structure changed";
	    else if (type == TYPE_PROPERTY_CHANGED) t = "property changed";
	    else t = "undefined";
	    // Any type without a branch above prints as "undefined".
	    return "["+t+"]"+super.toString();
	}

	//-------------------------------------------------------------------------------------------

    /**
     * State type if a property of the element has changed
     */
    static public final int TYPE_PROPERTY_CHANGED = 5;

    private int fType;
    private String fPropertyKey;
    private Object fOldValue;
    private Object fNewValue;
    /**
     * Property-change event: keeps the key together with the old and new values.
     */
    public StateChangeEvent(IDbElement element, String propertyKey, Object oldvalue, Object newvalue) {
        super(element);
        type = fType = TYPE_PROPERTY_CHANGED;
        fPropertyKey = propertyKey;
        fOldValue = oldvalue;
        fNewValue = newvalue;
    }

    /**
     * If type==TYPE_PROPERTY_CHANGED this property gives access to the identifier ("key")
     * for the changed property.
     * @return The key of the changed property or null if called for another type of a state change
     */
    public String getPropertyKey() {
        return fPropertyKey;
    }
}
