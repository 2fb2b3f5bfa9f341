package com.m.madmin.parser.ast;

/**
 * 
 * Interface IConditionDeclaration represents a condition expression.
 * <p>
 * 
 * 
 */
public interface IConditionDeclaration extends IExpression {
	/**
	 * The name of the condition expression.
	 * <p>
	 * 
	 * @return the name of this expression.
	 */
	IAst getName();
}
