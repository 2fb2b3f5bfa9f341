package com.m.madmin.core;

/**
 * A primary key reference.
 */
public interface IPrimaryKeyRef extends IKeyRef {

	/**
	 * Get all table references referenced in the primary key reference.
	 * 
	 * @return the array of referenced tables
	 */
	IRefTable[] getReferenceTables();

}
