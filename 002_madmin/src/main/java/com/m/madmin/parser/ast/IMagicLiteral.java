package com.m.madmin.parser.ast;

/**
 * Interface IMagicLiteral represents a null or current date time value.
 * <p>
 * 
 * 
 */
public interface IMagicLiteral extends IExpression {
	/**
	 * The type of this magic literal.
	 * <p>
	 *
	 * @return the type of this node.
	 */
	int getType();
}
