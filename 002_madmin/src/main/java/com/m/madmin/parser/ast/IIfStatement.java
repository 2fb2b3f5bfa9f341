package com.m.madmin.parser.ast;

/**
 * Interface IIfStatement represents an If statement.
 * <P>
 * 
 * 
 */
public interface IIfStatement extends IStatement {
	/**
	 * 
	 * @return the condition for this if statement.
	 */
	IAst getCondition();
}
