package com.m.madmin.core;

/**
 * Represents an operator in a limit comparison.
 */
public interface IOperator {

	/** the logical operator <tt>and</tt> */
	public static final int AND = 1;

	/** the logical operator <tt>or</tt> */
	public static final int OR = 2;

	/** the comparison operator <tt>=</tt> */
	public static final int EQ = 3;

	/** the comparison operator <tt>!=</tt> */
	public static final int NE = 4;

	/** the comparison operator <tt><</tt> */
	public static final int LT = 5;

	/** the comparison operator <tt>></tt> */
	public static final int GT = 6;

	/** the comparison operator <tt><=</tt> */
	public static final int LTE = 7;

	/** the comparison operator <tt>>=</tt> */
	public static final int GTE = 8;

	/** the comparison operator <tt>like</tt> */
	public static final int LIKE = 9;

	/** the comparison operator <tt>in</tt> */
	public static final int IN = 10;

	/** the comparison operator <tt>is</tt> */
	public static final int IS = 11;

	/**
	 * A string array of all operators types.
	 */
	public static final String[] TYPE_STRING = new String[] { "", //$NON-NLS-1$
			"and", //$NON-NLS-1$
			"or", //$NON-NLS-1$
			"=", //$NON-NLS-1$
			"!=", //$NON-NLS-1$
			"<", //$NON-NLS-1$
			">", //$NON-NLS-1$
			"<=", //$NON-NLS-1$
			">=", //$NON-NLS-1$
			"like", //$NON-NLS-1$
			"in", //$NON-NLS-1$
			"is" }; //$NON-NLS-1$

	/**
	 * Test if this operator is unary. The operator is unary if it takes only
	 * one argument.
	 * 
	 * @return true if operator is unary
	 */
	boolean isUnary();

	/**
	 * Test if this operator is binary. The operator is binary if it takes two
	 * arguments.
	 * 
	 * @return true if operator is binary
	 */
	boolean isBinary();

	/**
	 * Evaluates the conditional expression for both operands.
	 * 
	 * @param term1
	 *            the first term to evaluate
	 * @param term2
	 *            the second term to evaluate
	 * @return the resulting object
	 */
	Object evaluate(ITerm term1, ITerm term2);
}
