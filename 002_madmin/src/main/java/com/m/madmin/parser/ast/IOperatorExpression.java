package com.m.madmin.parser.ast;

/**
 * Interface IOperatorExpression represents an operator expression. 
 * <p>
 * Operator expressions are either <i>binary</i> or <i>unary</i> according to
 * the number of operands.
 * <p>
 *
 * 
 */
public interface IOperatorExpression extends IExpression {
	/**
	 * The unary expression.
	 */
	static final int UNARY = 1;

	/**
	 * The binary expression.
	 */
	static final int BINARY = 1 << 1;

	// expressions identities

	/**
	 * The IS operator.
	 */
	static final int IS = 1;

	/**
	 * The NOT operator.
	 */
	static final int NOT = 2;

	/**
	 * The OR operator.
	 */
	static final int OR = 3;

	/**
	 * The AND operator.
	 */
	static final int AND = 4;

	/**
	 * The NOT EQUALS operator.
	 */
	static final int NE = 5;

	/**
	 * The EQUALS operator.
	 */
	static final int EQ = 6;

	/**
	 * The LESS THAN operator.
	 */
	static final int LT = 7;

	/**
	 * The GREATER THAN operator.
	 */
	static final int GT = 8;

	/**
	 * The LESS THAN OR EQUALS operator.
	 */
	static final int LTE = 9;

	/**
	 * The GREATER THAN OR EQUALS operator.
	 */
	static final int GTE = 10;

	/**
	 * The CONCAT operator.
	 */
	static final int CONCAT = 11;

	/**
	 * The LIKE operator.
	 */
	static final int LIKE = 12;
	
	/**
	 * The IN operator.
	 */
	static final int IN = 13;

	/**
	 * The '*' sign.
	 */
	static final int ASTERISK = 14;

	/**
	 * The '+' sign.
	 */
	static final int PLUS = 15;

	/**
	 * The '-' sign.
	 */
	static final int MINUS = 16;
	
	/**
	 * The '/' sign.
	 */
	static final int DIV = 17;

	/**
	 * The type of this expression. Returns either BINARY or UNARY depending on the type expected.   
	 * <p>
	 * @return returns the type of this expression.  
	 */
	int getType();
	
	/**
	 * The left operand of the expression.
	 * 
	 * @return returns the Expression for the left operand.
	 */
	IAst getLeftOperand();

	/**
	 * The right operand of the expression.
	 * 
	 * @return returns the Expression for the right operand.
	 */
	IAst getRightOperand();

	/**
	 * Returns the operator sign of this expression.
	 * <p>
	 * 
	 * @return returns the operator of this expressions.
	 */
	int getOperator();
}
