package com.m.madmin.parser.ast;

/**
 * Interface ITableExpression represents a table expression of a select statement expression.
 * <p>
 * 
 * 
 */
public interface ITableExpression extends IExpression {
	/**
	 * The from clause of this table expression.
	 * <p>
	 * 
	 * @return the from clause node for this expression.
	 */
	IFromClause getFromClause();

	/**
	 * The projection clauses for this table expression node.
	 * <p>
	 * 
	 * @return a column projection for this table.
	 */
	IExpression[] getProjectionClauses();
}
