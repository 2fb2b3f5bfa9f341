package com.m.madmin.parser.ast;

/**
 * Interface IIterateStatement represents an iterate statement.
 * <p>
 * 
 * 
 */
public interface IIterateStatement extends IStatement {
	/**
	 * The label for this statement.
	 * <p>
	 *
	 * @return the label associated with this statement.
	 */
	IAst getStatementLabel();
}
