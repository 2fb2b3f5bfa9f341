/*
 * AST node for a table expression: a from clause followed by zero or more projection expressions.
 * The visitor walks the from clause and then each projection, and the text form writes the same
 * two parts joined by spaces.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IExpression;
import com.m.madmin.parser.ast.IFromClause;
import com.m.madmin.parser.ast.ITableExpression;

public class TableExpression extends Expression implements ITableExpression {

	public FromClause fromClause;

	public Expression[] prjClauses;

	public TableExpression(FromClause fromClause, Expression[] prjClauses) {
		this.fromClause = fromClause;
		this.prjClauses = prjClauses;
	}

	public IFromClause getFromClause() {
		return fromClause;
	}

	public IExpression[] getProjectionClauses() {
		return prjClauses;
	}

	public void accept(AstVisitor visitor) {
		// Children are visited only when visit returns true, while endVisit always runs, so a
		// visitor can skip the subtree and still be told the node is finished.
		if (visitor.visit(this)) {
			acceptSingle(fromClause, visitor);
			acceptArray(prjClauses, visitor);
		}
		visitor.endVisit(this);
	}

	public StringBuffer appendStringRepresentation(StringBuffer sb, int offset) {
		sb.append(fromClause);

		// The space separating the from clause from the projections is written only when a
		// projection array exists, so a bare from clause gets no trailing space.
		if (prjClauses != null) {
			sb.append(' ');
		}

		appendArray(sb, prjClauses, " ", offset);
		return sb;
	}
}
