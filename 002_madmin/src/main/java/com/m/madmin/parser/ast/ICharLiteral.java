package com.m.madmin.parser.ast;

/**
 * 
 * Interface ICharLiteral represents a character literal of SQL.
 * <p>
 * 
 * 
 */
public interface ICharLiteral extends IExpression {
	/**
	 * Returns the content of this char literal.
	 * <p>
	 * 
	 * @return the value of this char literal.
	 */
	String getValue();
}
