package com.m.madmin.parser.ast;

/**
 * Interface IUpdateStatement represents an update statement.
 * <p>
 * 
 * 
 */
public interface IUpdateStatement extends IStatement {
	/**
	 * The table to be updated.
	 * <p>
	 * 
	 * @return the table expression node.
	 */
	IAst getTable();

	/**
	 * The column to be set.
	 * <p>
	 * 
	 * @return the column node.
	 */
	IAst getColumn();

	/**
	 * The value to set.
	 * <p>
	 * 
	 * @return the value node.
	 */
	IAst getValue();

	/**
	 * The search condition of the update statement.
	 * <p>
	 * 
	 * @return the search condition expression.
	 */
	IAst getCondition();
}
