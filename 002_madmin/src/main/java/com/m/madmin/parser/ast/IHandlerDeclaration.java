package com.m.madmin.parser.ast;

/**
 * Interface IHandlerDeclaration represents a handler declaration expression.
 * <p>
 * 
 * 
 */
public interface IHandlerDeclaration extends IExpression {
	// This value determines that the continue action will be performed
	// for the condition handler.
	final int CONTINUE = 1;

	// This value determines that the exit action will be performed for
	// the condition handler.
	final int EXIT = 2;

	// This value determines that the undo action will be performed for
	// the condition handler.
	final int UNDO = 3;

	/**
	 * The type of this handler declaration.
	 * <p>
	 * 
	 * @return this handler declaration type.
	 */
	int getType();

	/**
	 * The condition value of the handler declaration.
	 * <p>
	 * 
	 * @return the condition value of the handler declaration.
	 */
	IConditionValue getConditionValue();

	/**
	 * Defines the handler action.
	 * <p>
	 * 
	 * @return the handler action for this expression.
	 */
	IAst getHandlerAction();
}
