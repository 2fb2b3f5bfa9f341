/*
 * Models a column data type as an int code with a length and a scale, and prints it as a type
 * keyword plus an optional length in parentheses.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IDataType;

public class DataType extends Expression implements IDataType {

	public DataType(int type, int length, int scale) {
		this.type = type;
		this.length = length;
		this.scale = scale;
	}

	public int getLength() {
		return length;
	}

	public int getScale() {
		return scale;
	}

	public int getType() {
		return type;
	}

	public void accept(AstVisitor visitor) {
		visitor.visit(this);
		visitor.endVisit(this);
	}

	/**
	 * A length of -1 leaves out the parentheses: type 2 with length 10 prints char(10), type 3
	 * with length -1 prints int, and codes other than 1 to 3 print undefined.
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
    sb.append(typeString(type));
		if (length != -1) {
			sb.append('(');
			sb.append(length);
			sb.append(')');
		}
		return sb;
	}

	private String typeString(int type) {
		switch (type) {
			case 3 : return "int";
			case 2 : return "char";
			case 1 : return "real";
			default:
				return "undefined";
		}
	}
	int type;
	int length = -1;
	int scale;
}
