package com.m.madmin.parser.ast;

/**
 * Interface ICompoundStatement represents a compound expression of the form:
 * 
 * [ label: ] [ ATOMIC ] BEGIN [ declarations ] statements END [ label ]
 * 
 * <p>
 * 
 * 
 */
public interface ICompoundStatement extends IExpression {
	/**
	 * The label that is associated with this statement.
	 * <p>
	 * 
	 * @return the label node. May not be specified.
	 */
	IAst getLabel();

	/**
	 * The flag determining if the statement is atomic.
	 * <p>
	 * 
	 * @return true if yes, false otherwise.
	 */
	boolean isAtomic();

	/**
	 * The set of declared variables for this compound statement.
	 * <p>
	 * 
	 * @return the collection of variables for this statement.
	 */
	IAst[] getVariables();

	/**
	 * The set of declared cursors for this statement.
	 * <p>
	 * 
	 * @return the collection of cursors for this statement.
	 */
	IAst[] getCursors();

	/**
	 * The set of declared handlers for the compound statement.
	 * <p>
	 * 
	 * @return the collection of handlers for this statement.
	 */
	IAst[] getHandlers();

	/**
	 * The set of sql statements for this compound statement.
	 * <p>
	 * 
	 * @return the collection of statements for this statement.
	 */
	IAst[] getStatements();
}
