package com.m.madmin.core;

/**
 * Represents a foreign key, which is a fact in the database.
 * 
 *
 */
public interface IForeignKeyRef extends IKeyRef {

	/**
	 * @return a reference to the table being referenced by another table
	 */
	public IRefTable getReference();
}
