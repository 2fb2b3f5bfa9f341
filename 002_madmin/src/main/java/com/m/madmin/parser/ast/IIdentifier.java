package com.m.madmin.parser.ast;

/**
 * 
 * Interface IIdentifier represents the identifier.
 * <p>
 * 
 * 
 */
public interface IIdentifier extends IAst {
	/**
	 * Flag set for the column name selection.
	 */
	int COLUMN_NAME = 1;

	/**
	 * Flag set for the table name selection.
	 */
	int TABLE_NAME = 2;

	/**
	 * The type of the identifier name.
	 * <p>
	 * 
	 * @return the type of the identifier name. Currently, this may be either a
	 *         column name or a table name.
	 */
	int getType();
}
