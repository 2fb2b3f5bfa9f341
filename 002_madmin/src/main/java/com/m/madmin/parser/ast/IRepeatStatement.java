package com.m.madmin.parser.ast;

/**
 * Interface IRepeatStatement represents a repeat statement.
 * <P>
 * 
 * 
 */
public interface IRepeatStatement extends ILabeledStatement {
	/**
	 * The statements associated with this repeat statement.
	 * <p>
	 * 
	 * @return the statements associated with this statement.
	 */
	IAst[] getStatements();

	/**
	 * The repeat condition.
	 * <p>
	 * 
	 * @return the repeat condition.
	 */
	IAst getCondition();
}
