package com.m.madmin.parser.ast;

/**
 * 
 * Interface IHavingClause represents a having clause expression.
 * <p>
 * 
 * 
 */
public interface IHavingClause extends IExpression {
	/**
	 * The search condition of this having clause expression.
	 * <p>
	 * 
	 * @return the search condition for this node.
	 */
	IAst getSearchCondition();
}
