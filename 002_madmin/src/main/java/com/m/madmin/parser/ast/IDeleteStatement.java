package com.m.madmin.parser.ast;

/**
 * Interface IDeleteStatement represents a delete statement of the form:
 * <p>
 * DELETE FROM table [ WHERE search_condition ]
 * <p>
 * 
 * 
 */
public interface IDeleteStatement extends IStatement {
	/**
	 * The table to delete the statement from.
	 * <p>
	 * 
	 * @return the table expression node.
	 */
	IAst getTable();

	/**
	 * The search condition node representing the search expression of the
	 * delete statement.
	 * <p>
	 * 
	 * @return the search condition.
	 */
	IAst getWhereClause();
}
