package com.m.madmin.parser.ast;

/**
 * Interface ISelectStatement represents a select statement expression: a query
 * expression optionally followed by an ORDER BY clause.
 * <p>
 * 
 * 
 */
public interface ISelectStatement extends IExpression {
	/**
	 * The query term node associated with this select statement.
	 * <p>
	 * 
	 * @return the query term node.
	 */
	IAst getQueryExpression();

	/**
	 * An optional order by clause.
	 * <p>
	 * 
	 * @return the order by clause, if any.
	 */
	IOrderByClause getOrderByClause();
}
