/*
 * AST node for a variable declaration: a data type, an optional default value and one or more
 * variable names. The visitor walks type, default and names in that order, which matches the order
 * of the text form.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IDataType;
import com.m.madmin.parser.ast.IVariableDeclaration;

public class VariableDeclaration extends Expression implements IVariableDeclaration {

	public DataType dataType;

	public Ast defaultValue;

	public Ast[] names;

	public VariableDeclaration(DataType dataType, Ast defaultValue, Ast[] names) {
		this.dataType = dataType;
		this.defaultValue = defaultValue;
		this.names = names;
	}

	public IDataType getDataType() {
		return dataType;
	}

	public IAst getDefaultValue() {
		return defaultValue;
	}

	public IAst[] getNames() {
		return names;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(dataType, visitor);
			acceptSingle(defaultValue, visitor);
			acceptArray(names, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * Parts are appended in field order, separated by a space, and a missing default value is
	 * skipped; the names are separated by ", ".
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int offset) {
		// For data type int, default 0 and names a and b the result is "int 0 a, b"; without a
		// default it is "int a, b".
		sb.append(dataType);
		sb.append(' ');
		if (defaultValue != null) {
			sb.append(defaultValue);
			sb.append(' ');
		}
		appendArray(sb, names, ", ", offset);

		return sb;
	}
}
