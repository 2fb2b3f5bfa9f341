/*
 * Holds the table references of a from clause. accept visits them in order when visit returns
 * true, and printing writes "from " and then the tables joined by ", ".
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IFromClause;

public class FromClause extends Expression implements IFromClause {

	public FromClause(Ast[] tables) {
		this.tables = tables;
	}

	public IAst[] getTables() {
		return tables;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptArray(tables, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * The keyword is written here, e.g. "from a, b".
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append("from ");
		// Indent 0 keeps every table on one line, whatever indent the caller passes.
		appendArray(sb, tables, ", ", 0);
		return sb;
	}

	public Ast[] tables;
}
