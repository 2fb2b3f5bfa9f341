/*
 * Pairs a left table reference with the Join that carries the right table, join type and
 * condition. Visitors see the left table first, then the join.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IJoin;
import com.m.madmin.parser.ast.IJoinedTable;

public class JoinedTable extends Expression implements IJoinedTable {

	public JoinedTable(Ast tableRef, Join join) {
		this.tableRef = tableRef;
		this.join = join;
	}

	public IAst getTableRef() {
		return tableRef;
	}

	public IJoin getJoin() {
		return join;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(tableRef, visitor);
			acceptSingle(join, visitor);
		}
		visitor.endVisit(this);
	}

	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		// Printing writes the left table, one space, then the join's own text, e.g. "a left outer
		// join b on c".
		sb.append(tableRef);
		sb.append(' ');
		sb.append(join);
		return sb;
	}

	public Ast tableRef;
	public Join join;
}
