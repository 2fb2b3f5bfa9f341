package com.m.madmin.parser.ast;

/**
 * Interface IColumnReference represents a column reference.
 * <p>
 * 
 * 
 */
public interface IColumnReference extends IExpression {
	/**
	 * The AST node associated with this column reference.
	 * <p>
	 * 
	 * @return the reference node.
	 */
	IAst getValueExpression();

	/**
	 * The column name for a column reference.
	 * <p>
	 * 
	 * @return the column name.
	 */
	IAst getColumnName();

	/**
	 * Determines if the column reference is left or right of the 'as' keyword
	 * 
	 * @return true if right of the 'as' keyword.
	 */
	boolean isAlias();
}
