package com.m.madmin.parser.ast;

/**
 * Interface IFunction represents a function expression.
 * <p>
 * 
 * 
 */
public interface IFunction extends IExpression {
	/**
	 * The name of this function.
	 * <p>
	 * 
	 * @return the function name.
	 */
	String getName();

	/**
	 * The list of arguments of this function.
	 * <p>
	 * 
	 * @return the arguments for this function.
	 */
	IAst[] getArguments();
}
