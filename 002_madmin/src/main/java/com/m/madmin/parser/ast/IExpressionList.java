package com.m.madmin.parser.ast;

/**
 * Interface IExpressionList represents a list of expressions.
 * <p>
 * 
 * 
 */
public interface IExpressionList extends IExpression {
	/**
	 * The collection of expressions.
	 * <p>
	 * 
	 * @return the expressions that form this list.
	 */
	IAst[] getExpressions();
}
