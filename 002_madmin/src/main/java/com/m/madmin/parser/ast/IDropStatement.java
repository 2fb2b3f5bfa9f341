package com.m.madmin.parser.ast;

/**
 * Interface IDropStatement represents a drop sql expression of the form:
 * <p>
 * DROP [ SCHEMA | TABLE | VIEW | DOMAIN | INDEX ] object [ CASCADE | RESTRICT ]
 * <p>
 * 
 * 
 */
public interface IDropStatement extends IStatement {
	/**
	 * The flag determining that the schema will be dropped.
	 * <p>
	 */
	static final int SCHEMA = 1;

	/**
	 * The flag determining that the table will be dropped.
	 * <p>
	 */
	static final int TABLE = 2;

	/**
	 * The flag determining that the view will be dropped.
	 * <p>
	 */
	static final int VIEW = 3;

	/**
	 * The flag determining that the domain will be dropped.
	 * <p>
	 */
	static final int DOMAIN = 4;

	/**
	 * The flag determining that the index will be dropped.
	 * <p>
	 */
	static final int INDEX = 5;

	/**
	 * The flag determining that the drop will be performed with the cascade
	 * mode.
	 * <p>
	 */
	static final int CASCADE = 0x0010;

	/**
	 * The flag determining that the drop will be performed with the restriction
	 * mode.
	 * <p>
	 */
	static final int RESTRICT = 0x0020;

	/**
	 * The flag determining the type of the drop operation.
	 * <p>
	 * 
	 * @return the type of the drop operation.
	 */
	int getType();

	/**
	 * The object to drop for this statement.
	 * <p>
	 * 
	 * @return the object to drop in this expressions.
	 */
	IAst getObject();
}
