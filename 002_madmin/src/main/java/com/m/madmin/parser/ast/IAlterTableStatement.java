package com.m.madmin.parser.ast;

/**
 * 
 * Interface IAlterTableStatement represents an expression of the type: alter table *
 * <p>
 * 
 * 
 */
public interface IAlterTableStatement extends IExpression {
	/**
	 * The 'table' expression.
	 * <p>
	 * 
	 * @return the table name.
	 */
	IAst getTable();

	/**
	 * The alter statement.
	 * <p>
	 * 
	 * @return the action to be performed in the altered table.
	 */
	IAst getAction();
}
