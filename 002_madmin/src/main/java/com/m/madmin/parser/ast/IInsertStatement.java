package com.m.madmin.parser.ast;

/**
 * Interface IInsertStatement represents an insert statement of the form:
 * <p>
 * INSERT INTO table [ ( column-list ) ] { VALUES ( value-list ) | query }
 * <p>
 *
 * 
 */
public interface IInsertStatement extends IStatement {
	/**
	 * The table to insert the statement into.
	 * <p>
	 * 
	 * @return the table expression node.
	 */
	IAst getTable();

	/**
	 * The list of columns specified for this table.
	 * <p>
	 *
	 * @return all the columns that are affected by this insert statement.
	 */
	IAst[] getColumns();
	
	/**
	 * The list of values associated with the insert statement.
	 * <p>
	 * 
	 * @return the list of values in the insert statement.
	 */
	IAst[] getValues();

	/**
	 * The query associated with this insert statement.
	 * <p>
	 * 
	 * @return the select query expression.
	 */
	IAst getQuery();
}
