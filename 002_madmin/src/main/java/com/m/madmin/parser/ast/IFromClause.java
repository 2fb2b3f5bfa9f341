package com.m.madmin.parser.ast;

/**
 * Interface IFromClause represents a from clause expression.
 * <p>
 * 
 * 
 */
public interface IFromClause extends IExpression {
	/**
	 * The list of expressions associated with this from clause.
	 * <p>
	 * 
	 * @return an array of nodes for this expression.
	 */
	IAst[] getTables();
}
