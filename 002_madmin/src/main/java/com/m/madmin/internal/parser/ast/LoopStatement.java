/*
 * Represents an unconditional loop with an optional label and a body of statements. The label is
 * visited before the body. Printing writes the label prefix, the body, and then "end loop" with
 * the label repeated.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.ILoopStatement;

public class LoopStatement extends LabeledStatement implements ILoopStatement {

	public LoopStatement(Ast label, Ast[] statements) {
		super(label);
		this.statements = statements;
	}

	public IAst[] getStatements() {
		return statements;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(label, visitor);
			acceptArray(statements, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * Body statements sit two columns deeper than the header, one per line.
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		// The caller has already written the indent, so the header starts without one.
		appendLabel(sb, indent).append("loop\n");
		appendArray(sb, statements, "\n", indent + 2);
		// Ends the last body line so that "end loop" starts its own line at the header's indent.
		sb.append('\n');
		appendIndent(sb, indent).append("end loop");
		appendEndLabel(sb, indent);
		return sb;
	}

	public Ast[] statements;
}
