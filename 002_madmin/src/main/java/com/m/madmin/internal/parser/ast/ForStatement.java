package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IForStatement;

/**
 * For loop over a cursor specification; the loop variable and the cursor are optional.
 */
public class ForStatement extends LabeledStatement implements IForStatement {

	public ForStatement(Ast label, Ast variable, Ast cursor, Ast cursorSpecification, Ast[] statements) {
		super(label);
		this.variable = variable;
		this.cursor = cursor;
		this.cursorSpecification = cursorSpecification;
		this.statements = statements;
	}

	public IAst getVariable() {
		return variable;
	}

	public IAst getCursor() {
		return cursor;
	}

	public IAst getCursorSpecification() {
		return cursorSpecification;
	}

	public IAst[] getStatements() {
		return statements;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(label, visitor);
			acceptSingle(variable, visitor);
			acceptSingle(cursor, visitor);
			acceptSingle(cursorSpecification, visitor);
			acceptArray(statements, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * For example "for v as c cursor for select ... do" with the body two columns deeper and
	 * "end for" at the header's indent.
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		appendLabel(sb, indent).append("for ");
		if (variable != null) {
			sb.append(variable).append(" as ");
		}
		if (cursor != null) {
			sb.append(cursor).append(" cursor for ");
		}
		sb.append(cursorSpecification).append(" do\n");
		appendArray(sb, statements, "\n", indent + 2);
		sb.append('\n');
		appendIndent(sb, indent).append("end for");
		appendEndLabel(sb, indent);
		return sb;
	}

	public Ast variable;
	public Ast cursor;
	public Ast cursorSpecification;
	public Ast[] statements;
}
