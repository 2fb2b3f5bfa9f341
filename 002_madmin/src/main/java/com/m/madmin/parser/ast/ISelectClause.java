package com.m.madmin.parser.ast;

/**
 * Interface ISelectClause represents a select clause expression.
 * <p>
 * 
 * 
 */
public interface ISelectClause extends IExpression {
	/**
	 * The distinct select setting used to determine that the distinct
	 * selection must be performed.
	 * <p>
	 */
	static final int DISTINCT = 1;

	/**
	 * The all select setting used to determine that the all selection of values
	 * must be performed.
	 * <p>
	 */
	static final int ALL = 1 << 1;

	/**
	 * The set quantifier of this select expression.
	 * <p>
	 * 
	 * @return the set quantifier for this select version of the statement.
	 */
	public int getSetQuantifier();

	/**
	 * The projection list of this select expression.
	 * <p>
	 * 
	 * @return the list of nodes that define the projection for this select
	 *         expression.
	 */
	public IAst[] getSelectList();

	/**
	 * The table expression of this select expression.
	 * <p>
	 * 
	 * @return the table expression of this select expression.
	 */
	public IAst getTableExpression();

	/**
	 * The select target list for this clause.
	 * <p>
	 * 
	 * @return the select target list.
	 */
	public IAst[] getSelectTargetList();
}
