package com.m.madmin.core;

/**
 * Represents a native generic type that originates from a column field.
 */
public interface IType {

	/*
	 * Type categories: CHARACTER, INT, BINARY, REAL or DATETIME.
	 */
	int CHARACTER = 1;
	/**
	 * Each category is a distinct power of two, so several categories can be ORed into one int
	 * mask.
	 */
	int INT = 2;
	int BINARY = 4;
	int REAL = 8;
	/**
	 * Example: CHARACTER | DATETIME gives 17, and a mask & INT is nonzero only when INT is
	 * included.
	 */
	int DATETIME = 16;

	/**
	 * Get data type of type object.
	 * 
	 * @return the data type as {@link java.sql.Types} value
	 */
	int getDataType();

	/**
	 * Get the specific name of the type. Type names differ from backend to
	 * backend but are most of the times similar to these generic names:
	 * <dl>
	 * <dt>CHARACTER</dt>
	 * <dd>CHAR, VARCHAR, VARCHAR2, TEXT</dd>
	 * <dt>BINARY</dt>
	 * <dd>BIT, BINARY, VARBINARY, LONGVARBINARY, RAW, LONGRAW, IMAGE, LOB, BLOB</dd>
	 * <dt>INT</dt>
	 * <dd>INT, INTEGER, SMALLINT, TINYINT, LONG</dd>
	 * <dt>REAL</dt>
	 * <dd>DEC, DECMAL, NUMERIC, DOUBLE, FLOAT, MONEY, NUMBER, REAL</dd>
	 * <dt>DATETIME</dt>
	 * <dd>DATE, DATETIME, TIME, TIMESTAMP</dd>
	 * </dl>
	 * 
	 * @return the specific name of the data type
	 */
	String getName();

	/**
	 * Get an optional parameter string that defines extra settings for the data
	 * type. <br>
	 * E.g. <tt>myint smallint(5) unsigned zerofill</tt> where <tt>unsigned
	 * zerofill</tt> should be returned.
	 * 
	 * @return a parameter string
	 */
	String getParams();

	/**
	 * Get the precision of the data type as the number of decimal sign for
	 * numerics or the maximum encoding length of characters.
	 * 
	 * @return the precision
	 */
	int getPrecision();

	/**
	 * Test if an entry corresponding to this type can contain <tt>null</tt> as
	 * value.
	 * 
	 * @return true if <tt>null</tt> is a valid value
	 */
	boolean isNullable();

}
