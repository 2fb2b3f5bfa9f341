/*
 * Describes a data type through five values that are set only in the constructor: a name, a data
 * type code, a precision, creation parameters and nullability. The getters return these values
 * unchanged.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IType;
import com.m.madmin.core.util.CoreUtil;

public class Type implements IType {
	private String name;
	private int dataType;
	private int precision;
	private String params;
	private boolean nullable;

	public Type(String name, int dataType, int precision, String createParams, boolean nullable) {
		super();
		this.name = name;
		this.dataType = dataType;
		this.precision = precision;
		// The createParams argument is what getParams later returns.
		this.params = createParams;
		this.nullable = nullable;
	}

	/**
	 * @see IType#getDataType()
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * @see IType#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see IType#getParams()
	 */
	public String getParams() {
		return params;
	}

	/**
	 * @see IType#getPrecision()
	 */
	public int getPrecision() {
		return precision;
	}

	/**
	 * @see IType#isNullable()
	 */
	public boolean isNullable() {
		return nullable;
	}

	public String toString() {
		// Adds the name and the readable form of the type code from CoreUtil.getTypeString to
		// Object's default identity string.
		return super.toString() + "[name=" + name + ",type=" + CoreUtil.getTypeString(dataType) + "]";
	}
}
