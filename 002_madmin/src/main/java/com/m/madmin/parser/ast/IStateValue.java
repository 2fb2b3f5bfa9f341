package com.m.madmin.parser.ast;

/**
 * 
 * Interface IStateValue represents a state value expression.
 * @see IConditionValue
 * 
 */
public interface IStateValue extends IAst {
	/**
	 * The state value given by a literal.
	 */
	final int VALUE = 1;

	/**
	 * The literal that defines the state value.
	 * <p>
	 * @return the literal for this state value.
	 */
	ICharLiteral getLiteral();

	/**
	 * The type of the state value.
	 * <p>
	 * @return the state value type.
	 */
	int getType();
}
