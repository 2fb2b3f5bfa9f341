package com.m.madmin.parser.ast;

/**
 * Interface ILeaveStatement represents a leave statement.
 * <p>
 * 
 * 
 */
public interface ILeaveStatement extends IStatement {
	/**
	 * The label of this statement.
	 * <p>
	 *
	 * @return the label of the leave statement.
	 */
	IAst getStatementLabel();
}
