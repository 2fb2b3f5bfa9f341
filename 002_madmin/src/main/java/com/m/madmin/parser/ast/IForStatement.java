package com.m.madmin.parser.ast;

/**
 * Interface IForStatement represents a sql for statement.
 * <p>
 * 
 * 
 */
public interface IForStatement extends ILabeledStatement {
	/**
	 * The 'for' variable for this statement.
	 * <p>
	 * 
	 * @return the 'for' variable expression.
	 */
	IAst getVariable();

	/**
	 * The name of the cursor defined in this statement.
	 * <p>
	 * 
	 * @return the cursor name.
	 */
	IAst getCursor();

	/**
	 * The cursor specification for this expression.
	 * <p>
	 * 
	 * @return the cursor specification.
	 */
	IAst getCursorSpecification();

	/**
	 * The collection of statements of this expression.
	 * <p>
	 * 
	 * @return the collection of statements of this expression.
	 */
	IAst[] getStatements();
}
