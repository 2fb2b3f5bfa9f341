package com.m.madmin.parser.ast;

/**
 * Interface IDataType represents a data type expression.
 * <p>
 * 
 * 
 */
public interface IDataType extends IExpression {
	/**
	 * The flag determining the real values for this data type.
	 * <p>
	 */
	final int REAL = 1;

	/**
	 * The flag determining the column type with type 'char'.
	 */
	final int CHAR = 2;

	/**
	 * The flag determining the column type with type 'int'.
	 */
	final int INT = 3;

	/**
	 * The flag determining the column type with type 'smallint'.
	 */
	final int SMALLINT = 4;

	/**
	 * The flag determining the column type with type 'bit'.
	 */
	final int BIT = 5;

	/**
	 * The flag determining the column type with type 'decimal'.
	 */
	final int DECIMAL = 6;

	/**
	 * The flag determining that the field has specified the varying value.
	 */
	final int VARYING = 4096;

	/**
	 * The type of the data type object.
	 * <p>
	 * 
	 * @return the type of this data type object.
	 */
	int getType();

	/**
	 * The length of this data type.
	 * <p>
	 * 
	 * @return the length for this data type.
	 */
	int getLength();

	/**
	 * The scale of this data type.
	 * <p>
	 * 
	 * @return the scale for this data type, if any.
	 */
	int getScale();
}
