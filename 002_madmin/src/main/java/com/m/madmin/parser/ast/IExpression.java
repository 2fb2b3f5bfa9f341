package com.m.madmin.parser.ast;

/**
 * Interface IExpression is the base interface of the expression nodes of the
 * AST.
 * <p>
 * 
 * 
 */
public interface IExpression extends IAst {
	/**
	 * Returns the flag determining if this expression is a sub-expression.
	 * <p>
	 * 
	 * @return the flag determining if this expression is a sub-expression.
	 */
	boolean isSubExpression();

	/**
	 * Returns the start character offset of the compound expression.
	 * <p>
	 * 
	 * @return the start offset of the first sub-expression of the compound
	 *         expression.
	 */
	int getCompoundStart();

	/**
	 * Returns the end character offset of the compound expression.
	 * <p>
	 * 
	 * @return the end offset of the last sub-expression of the compound
	 *         expression.
	 */
	int getCompoundEnd();
}
