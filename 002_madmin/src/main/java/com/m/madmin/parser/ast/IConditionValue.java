package com.m.madmin.parser.ast;

/**
 * 
 * Interface IConditionValue represents a condition value expression.
 * <p>
 * 
 * 
 */
public interface IConditionValue extends IAst {
	/**
	 * Added for the condition value of type SQLEXCEPTION.
	 */
	final int SQLEXCEPTION = 1;

	/**
	 * Added for the condition value of type SQLWARNING.
	 */
	final int SQLWARNING = 2;

	/**
	 * Added for the condition value of type NOT FOUND.
	 */
	final int NOT_FOUND = 3;
}
