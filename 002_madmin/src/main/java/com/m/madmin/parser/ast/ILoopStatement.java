package com.m.madmin.parser.ast;

/**
 * Interface ILoopStatement represents a loop statement.
 * <p>
 * 
 * 
 */
public interface ILoopStatement extends ILabeledStatement {
	/**
	 * The statements associated with this loop statement.
	 * <p>
	 * 
	 * @return the statements associated with this statement.
	 */
	IAst[] getStatements();
}
