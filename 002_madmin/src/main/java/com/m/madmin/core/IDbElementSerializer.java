package com.m.madmin.core;

import com.m.madmin.core.element.IDbElement;

/**
 * A serializer for database elements.
 * 
 *
 */
public interface IDbElementSerializer {
	
	/**
	 * Writes the specified element to the given memento.
	 * 
	 * @param element
	 * @param memento
	 */
	public void writeElement(IDbElement element, IMemento memento);
}
