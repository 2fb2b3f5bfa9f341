package com.m.madmin.parser.ast;

/**
 * Interface IWhileStatement represents a while statement.
 * <P>
 * 
 * 
 */
public interface IWhileStatement extends ILabeledStatement {
	/**
	 * The condition expression.
	 * <p>
	 * 
	 * @return the condition for the while statement.
	 */
	IAst getCondition();

	/**
	 * The statements associated with this while statement.
	 * <p>
	 * 
	 * @return the statements associated with this statement.
	 */
	IAst[] getStatements();
}
