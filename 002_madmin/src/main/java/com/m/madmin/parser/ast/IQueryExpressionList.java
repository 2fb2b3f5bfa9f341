package com.m.madmin.parser.ast;

/**
 * 
 * Interface IQueryExpressionList represents a list of query expressions.
 * <p>
 * 
 * 
 */
public interface IQueryExpressionList extends IExpressionList {
	/**
	 * The union type constant that may be used as the operator option for this
	 * expression.
	 */
	static final int UNION = 1;

	/**
	 * The except type constant that may be used as the operator option for this
	 * expression.
	 */
	static final int EXCEPT = 2;

	/**
	 * The intersect type constant that may be used as the operator option for
	 * this expression.
	 */
	static final int INTERSECT = 4;

	/**
	 * The all type constant that may be used as the operator option for this
	 * expression.
	 */
	static final int ALL = 8;

	/**
	 * The corresponding type constant that may be used as the operator option
	 * for this expression.
	 */
	static final int CORRESPONDING = 0x0010;

	/**
	 * The left term of the expression.
	 * <p>
	 * 
	 * @return the left term of the expression.
	 */
	IAst getLeftTerm();

	/**
	 * The right term of the expression.
	 * <p>
	 * 
	 * @return the right term of the expression.
	 */
	IAst getRightTerm();

	/**
	 * The type of this expression.
	 * <p>
	 * 
	 * @return the type of this expression.
	 */
	int getType();
}
