package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IInsertStatement;

/**
 * Insert statement. type is 1 for "overriding system value", 2 for "overriding user value" and 0
 * for neither. Without values and query the statement inserts default values.
 */
public class InsertStatement extends Statement implements IInsertStatement {

	public InsertStatement(int type, Ast table, Ast[] columns, Ast[] values, Ast query) {
		this.type = type;
		this.table = table;
		this.columns = columns;
		this.values = values;
		this.query = query;
	}

	public IAst getTable() {
		return table;
	}

	public IAst[] getColumns() {
		return columns;
	}

	public IAst[] getValues() {
		return values;
	}

	public IAst getQuery() {
		return query;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(table, visitor);
			acceptArray(columns, visitor);
			acceptArray(values, visitor);
			acceptSingle(query, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * For example "insert into t (a, b) values (1, 2)" or "insert into t select ...".
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append("insert into ");
		sb.append(table);
		if (columns != null) {
			sb.append(" (");
			appendArray(sb, columns, ", ", 0);
			sb.append(')');
		}
		if (type == 1) {
			sb.append(" overriding system value");
		} else if (type == 2) {
			sb.append(" overriding user value");
		}
		if (values != null) {
			sb.append(" values (");
			appendArray(sb, values, ", ", 0);
			sb.append(')');
		}
		if (query != null) {
			sb.append(' ');
			sb.append(query);
		}
		if (values == null && query == null) {
			sb.append(" default values");
		}
		return sb;
	}

	public int type;
	public Ast table;
	public Ast[] columns;
	public Ast[] values;
	public Ast query;
}
