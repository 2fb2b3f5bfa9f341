/*
 * AST node for a named substitution with an SQL type code, a flag saying whether that type was
 * given, and a value that can be read and set.
 */
package com.m.madmin.parser;

import com.m.madmin.parser.ast.IAst;

public interface ISubstitution extends IAst {
	public String getName();

	public int getSQLType();

	public boolean isTypeSpecified();

	public Object getValue();

	public void setValue(Object value);
}
