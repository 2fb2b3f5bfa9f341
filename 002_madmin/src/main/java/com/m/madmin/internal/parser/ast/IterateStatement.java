/*
 * Represents an iterate statement naming the label of the loop to continue. The label is its only
 * child for visitors and is printed after "iterate ".
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IIterateStatement;

public class IterateStatement extends Statement implements IIterateStatement {

	public IterateStatement(Ast label) {
		this.label = label;
	}

	public IAst getStatementLabel() {
		return label;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(label, visitor);
		}
		visitor.endVisit(this);
	}

	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append("iterate ");
		sb.append(label);
		return sb;
	}

	public Ast label;
}
