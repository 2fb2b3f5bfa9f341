package com.m.madmin.parser.ast;

import com.m.madmin.internal.parser.ast.Expression;

/**
 * Interface IBetweenPredicate represents the BETWEEN predicate which takes the
 * form &lt;value&gt; [ NOT ] BETWEEN [ SYMMETRIC ] &lt;value 1&gt; AND
 * &lt;value 2&gt;.
 * <p>
 * 
 * 
 */
public interface IBetweenPredicate extends IPredicate {
	/**
	 * The flag determining if the 'not' construction has been determined for
	 * this predicate.
	 * <p>
	 * 
	 * @return the negation flag.
	 */
	boolean isNotSpecified();

	/**
	 * The flag determining if the 'symmetric' construction has been determined
	 * for this predicate.
	 * <p>
	 * 
	 * @return the 'symmetric' flag.
	 */
	boolean isSymmetric();

	/**
	 * The AST node of the first expression of the right operand predicand for
	 * the 'between' operator.
	 * <p>
	 * 
	 * @return the right operand predicand 1 for the 'between' operator
	 */
	Expression getRightPredicand1();

	/**
	 * The AST node of the second expression of the right operand predicand for
	 * the 'between' operator.
	 * <p>
	 * 
	 * @return the right operand predicand 2 for the 'between' operator
	 */
	Expression getRightPredicand2();
}
