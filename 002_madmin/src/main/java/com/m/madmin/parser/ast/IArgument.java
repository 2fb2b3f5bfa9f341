package com.m.madmin.parser.ast;

/**
 * Interface IArgument represents a function argument.
 * <p>
 * 
 * 
 */
public interface IArgument extends IExpression {
	/**
	 * Constant value determining the fact that the parts of an OR argument must
	 * be used during the argument matching in the function declaration.
	 *
	 */
	final int OPERATOR_OR = 1;

	/**
	 * Returns all alternative parts of this argument.
	 * <p>
	 * 
	 * @return the an array of parts for this argument. The elements of the
	 *         array may be Expression types or arguments.
	 */
	Object[] getParts();

	/**
	 * Returns the type of the parts.
	 * <p>
	 * 
	 * @return the type of the parts of this argument.
	 */
	Class getType();

	/**
	 * The flag determining if this argument is optional.
	 * <p>
	 * 
	 * @return the flag indicating if the argument is optional.
	 */
	boolean isOptional();

	/**
	 * The operator of the parts of this argument.
	 * <p>
	 * 
	 * @return the operator of this argument.
	 */
	int getOperator();
}
