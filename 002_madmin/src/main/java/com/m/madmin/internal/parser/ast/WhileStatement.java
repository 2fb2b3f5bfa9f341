/*
 * AST node for a labeled while loop with a condition and a body of statements. The visitor walks
 * label, condition and body in that order, and the text form prints the loop over several lines
 * with the body indented.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IWhileStatement;

public class WhileStatement extends LabeledStatement implements IWhileStatement {

	public Ast condition;
	public Ast[] statements;

	public WhileStatement(Ast label, Ast condition, Ast[] statements) {
		super(label);
		this.condition = condition;
		this.statements = statements;
	}

	public IAst getCondition() {
		return condition;
	}

	public IAst[] getStatements() {
		return statements;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(label, visitor);
			acceptSingle(condition, visitor);
			acceptArray(statements, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * Body statements each take their own line at offset + 2, and "end while" returns to the
	 * loop's own offset; for offset 0 the body lines are indented by two.
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int offset) {
		appendLabel(sb, offset).append("while ");
		sb.append(condition);
		sb.append(" do\n");
		appendArray(sb, statements, "\n", offset + 2);
		sb.append('\n');
		appendIndent(sb, offset).append("end while");
		appendEndLabel(sb, offset);

		return sb;
	}
}
