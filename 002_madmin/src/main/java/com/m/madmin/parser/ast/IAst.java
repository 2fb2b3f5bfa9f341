package com.m.madmin.parser.ast;

/**
 * Interface IAst is the base interface for the AST nodes.
 * <p>
 * 
 *
 */
public interface IAst {
	/**
	 * Returns the start character offset of this node.
	 * <p>
	 * 
	 * @return the start offset of this node in the source.
	 */
	int getSourceStart();

	/**
	 * Returns the end character offset of this node.
	 * <p>
	 * 
	 * @return the end offset of this node in the source.
	 */
	int getSourceEnd();

	/**
	 * The error state of the expression.
	 * <p>
	 * 
	 * @return the error status of the expression.
	 */
	boolean hasError();

	/**
	 * Accepts a visitor on the AST node.
	 * <p>
	 * 
	 * @param visitor
	 *            the visitor to accept.
	 */
	void accept(AstVisitor visitor);
}
