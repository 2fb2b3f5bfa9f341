package com.m.madmin.parser.ast;

/**
 * 
 * Interface IWhereClause represents a where clause expression of a select
 * statement expression.
 * <p>
 * 
 * 
 */
public interface IWhereClause extends IExpression {
	/**
	 * The search condition sub-expression node.
	 * 
	 * @return the search condition.
	 */
	IAst getSearchCondition();
}
