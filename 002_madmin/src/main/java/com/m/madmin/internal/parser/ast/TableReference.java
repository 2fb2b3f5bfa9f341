/*
 * AST node for one table reference in a from list: a table or subquery, an optional correlation
 * name and an optional list of derived column names. The visitor walks them in that order, and the
 * text form rebuilds the clause, for example "emp as e(c1, c2)".
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.ITableReference;

public class TableReference extends Expression implements ITableReference {

	public Ast table;
	public Ast correlation;
	public Ast[] derivedColumns;

	public TableReference(Ast table, Ast correlation, Ast[] derivedColumns) {
		this.table = table;
		this.correlation = correlation;
		this.derivedColumns = derivedColumns;
	}

	public IAst getCorrelation() {
		return correlation;
	}

	public IAst[] getDerivedColumns() {
		return derivedColumns;
	}

	public IAst getTable() {
		return table;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(table, visitor);
			acceptSingle(correlation, visitor);
			acceptArray(derivedColumns, visitor);
		}
		visitor.endVisit(this);
	}

	public StringBuffer appendStringRepresentation(StringBuffer sb, int offset) {
		// A SelectClause in the table position is a subquery, so it is wrapped in parentheses, for
		// example "(select ...) as s"; plain table names print bare.
		boolean selectClause = table instanceof SelectClause;

		if (selectClause) {
			sb.append('(');
		}
		sb.append(table);
		if (selectClause) {
			sb.append(')');
		}

		if (correlation != null) {
			sb.append(" as ");
			sb.append(correlation);
		}

		// Derived columns follow the correlation with no space, for example "emp as e(c1, c2)" for
		// correlation e and columns c1 and c2.
		if (derivedColumns != null) {
			sb.append('(');
			appendArray(sb, derivedColumns, ", ", offset);
			sb.append(')');
		}

		return sb;
	}

}
