package com.m.madmin.core;

import com.m.madmin.core.element.IDbElement;

/**
 * Represents a native type that originates from a column field.
 */
public interface IUserType extends IDbElement {
	/**
	 * Defines the qualifying name of the type.
	 * 
	 * @return the qualifying name
	 */
	String getCatalogName();

	/**
	 * Gets the name of the schema within the catalog that this type is defined in.
	 * 
	 * @return the schema name
	 */
	String getSchemaName();
	
	/**
	 * Returns a comment string for this type.
	 * 
	 * @return the comment
	 */
	String getRemarks();
	
	/**
	 * Get data type of type object. The different categories are:
	 * <dl>
	 * <dt>STRUCT</dt>
	 * <dt>DISTINCT</dt>
	 * </dl>
	 * 
	 * @return the data type same as returned by the
	 *         <code>DatabaseMetaData.getUDTs()</code>
	 */
	int getDataType();

	/**
	 * The fully logical name of this data type.
	 * 
	 * @return the fully logical name
	 */
	String getClassName();
	
	/**
	 * Get the base type referred to by the user defined type.
	 * 
	 * @return the base type
	 */
	IType getBaseType();
}
