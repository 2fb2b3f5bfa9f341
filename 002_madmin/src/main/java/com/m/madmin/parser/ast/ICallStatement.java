package com.m.madmin.parser.ast;

/**
 * 
 * Interface ICallStatement represents a call statement.
 * <p>
 * 
 * 
 */
public interface ICallStatement extends IStatement {
	/**
	 * The name of the callable routine.
	 * <p>
	 * 
	 * @return the name of this expression.
	 */
	IQualifiedName getName();

	/**
	 * The list of arguments for this call statement.
	 * <p>
	 * 
	 * @return the arguments of the call statement.
	 */
	IAst getArgument();

	/**
	 * The data type node associated with this call.
	 * <p>
	 * 
	 * @return the data type node associated with this call, if any.
	 */
	IAst getTypeName();
}
