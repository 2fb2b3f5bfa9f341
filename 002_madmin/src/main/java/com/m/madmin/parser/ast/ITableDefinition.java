package com.m.madmin.parser.ast;

/**
 * Interface ITableDefinition represents a table definition expression.
 * <p>
 * 
 * 
 */
public interface ITableDefinition extends IDefinition {
	/** The global element of the table definition */
	final int GLOBAL = 1;
	/** The local element of the table definition */
	final int LOCAL = 2;
	/** The delete element of the table definition */
	final int DELETE = 4;
	/** The preserve element option for the table definition */
	final int PRESERVE = 8;

	/**
	 * The type of the table definition.
	 * <p>
	 * 
	 * @return the type of the definition in this field.
	 */
	int getType();

	/**
	 * The table which this definition is associated with.
	 * <p>
	 * 
	 * @return the table definition.
	 */
	IAst getTable();

	/**
	 * The list of elements of this table definition.
	 * <p>
	 * 
	 * @return an array of fields for this table defintion.
	 */
	IAst[] getElements();
}
