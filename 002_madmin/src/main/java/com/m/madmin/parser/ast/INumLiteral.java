package com.m.madmin.parser.ast;

/**
 * Interface INumLiteral represents the numeric literal.
 * <p>
 * 
 * 
 */
public interface INumLiteral extends IExpression {
	/**
	 * Returns the numeric representation of this node. 
	 *
	 * @return the double representation of this node.
	 */
	double getValue();
}
