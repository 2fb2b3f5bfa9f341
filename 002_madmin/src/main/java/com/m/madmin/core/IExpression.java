package com.m.madmin.core;

/**
 * Repesents an expression of the form "<term> <operator expression>".
 * <pre>
 * someColumn = 'myValue'
 * </pre>
 *
 * @see ITerm
 */
public interface IExpression extends ITerm {
	
	/**
	 * In the example above, someColumn is the left operand and 'myValue' the right operand.
	 */
	public ITerm getLeftOperand();
	
	public ITerm getRightOperand();
	
	public IOperator getOperator();
}
