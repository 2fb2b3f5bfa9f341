package com.m.madmin.parser.ast;

/**
 * Interface ILabeledStatement represents a SQL statement with a label.
 * <p>
 * 
 * 
 */
public interface ILabeledStatement extends IStatement {
	/**
	 * The label associated with this statement.
	 * <p>
	 * 
	 * @return the label of this statement.
	 */
	IAst getLabel();
}
