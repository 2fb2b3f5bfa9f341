/*
 * Names a column or a table through a type code and a name node. The name is the only child
 * visited and the only text printed, so the type code never changes the output.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IIdentifier;

/**
 * A column name (type 1) or a table name (type 2).
 */
public class Identifier extends Expression implements IIdentifier {

	public Identifier(int type, Ast name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(name, visitor);
		}
		visitor.endVisit(this);
	}

	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append(name);
		return sb;
	}

	public int type;
	public Ast name;
}
