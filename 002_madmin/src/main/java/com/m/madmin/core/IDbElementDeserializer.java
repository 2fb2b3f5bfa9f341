package com.m.madmin.core;

import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;

/**
 * A deserializer for database elements.
 * 
 *
 */
public interface IDbElementDeserializer {

	/**
	 * Returns a database element corresponding to the specified memento.
	 * If an object could not be restored the method should return
	 * <code>null</code>.
	 * 
	 * @param owner the parent of the element
	 * @param memento the memento for the element
	 * @return the restored element, or <code>null</code>
	 */
	public IDbElement readElement(IContainer owner, IMemento memento);
}
