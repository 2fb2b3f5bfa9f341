package com.m.madmin.core;

import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;

import java.util.Map;

/**
 * Creates database elements.
 */
public interface IDbElementFactory {
	
	/**
	 * 
	 * @param type one of the values defined at <code>IDbElement</code>
	 * @param name the simple name which might not be the same as the
	 * 		database element's physical name
	 * @param database the owning database
	 * @param catalog a catalog, if applicable, or <code>null</code>
	 * @param schema a schema, if applicable, or <code>null</code>
	 * @param table a table, if applicable, or <code>null</code>
	 * @param params a set of user named parameters
	 * @return an object of the specified type whose physical name is composed of
	 * 		all the specified names
	 * @see IDbElement
	 */
	public IDbElement newElement(int type, String name, IDatabase database,
		ICatalog catalog, ISchema schema, ITable table, Map params);
	
	/**
	 * Creates an empty database element of the specified type.
	 * 
	 * @param type the type of element
	 * @param name the simple name of the element to be created
	 * @param containedIn element which will be considered as the element's
	 * 		container, or <code>null</code>
	 * @param params additional free parameters from the calling context, which
	 * 		might impact the factory's behavior, or <code>null</code>
	 * @return a new database element of the specified type
	 */
	public IDbElement newElement(int type, String name, IContainer containedIn, Map params);
	
	/** @return a supported types as one of the constants defined by <code>IDbElement</code> */
	public int[] getSupportedTypes();
}
