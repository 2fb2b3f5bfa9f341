package com.m.madmin.parser.ast;

/**
 * 
 * Interface IVariableDeclaration represents a variable declaration.
 * <p>
 * 
 * 
 */
public interface IVariableDeclaration extends IExpression {
	/**
	 * The collection of name for the declarations list.
	 * <p>
	 * 
	 * @return the list of names associated with this variable declaration.
	 *         Returns one or more names.
	 */
	IAst[] getNames();

	/**
	 * The data type for this variable declaration.
	 * <p>
	 * 
	 * @return the data type.
	 */
	IDataType getDataType();

	/**
	 * The default value clause of the variable declaration.
	 * <p>
	 * 
	 * @return the default value for this declaration.
	 */
	IAst getDefaultValue();
}
