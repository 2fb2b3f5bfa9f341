package com.m.madmin.parser.ast;

import com.m.madmin.internal.parser.ast.Expression;

/**
 * 
 * Interface IPredicate represents a boolean predicate expression.
 * <p>
 * 
 * 
 */
public interface IPredicate extends IExpression {
	/**
	 * The EXISTS predicate.
	 */
	static final int EXISTS = 1;

	/**
	 * The BETWEEN predicate.
	 */
	static final int BETWEEN = 2;

	/**
	 * The type of this predicate.
	 * <p>
	 * 
	 * @return type of this predicate node.
	 */
	int getType();

	/**
	 * The predicand of the predicate.
	 * <p>
	 * 
	 * @return the predicand.
	 */
	Expression getPredicand();
}
