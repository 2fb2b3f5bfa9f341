/*
 * AST node for an update statement that sets one column to one value in a table, with an optional
 * where condition. The visitor walks table, column, value and condition in that order, and the
 * text form rebuilds the statement.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IUpdateStatement;

public class UpdateStatement extends Statement implements IUpdateStatement {

	public Ast table;
	public Ast column;
	public Ast value;
	public Ast condition;

	public UpdateStatement(Ast table, Ast column, Ast value, Ast condition) {
		this.table = table;
		this.column = column;
		this.value = value;
		this.condition = condition;
	}

	public IAst getColumn() {
		return column;
	}

	public IAst getCondition() {
		return condition;
	}

	public IAst getTable() {
		return table;
	}

	public IAst getValue() {
		return value;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(table, visitor);
			acceptSingle(column, visitor);
			acceptSingle(value, visitor);
			acceptSingle(condition, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * For table t, column c, value 1 and condition x>0 this yields "update t set c=1 where x>0";
	 * with a null condition the where part is left off, and no spaces surround "=".
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int offset) {
		sb.append("update ");
		sb.append(table);
		sb.append(" set ");
		sb.append(column);
		sb.append("=");
		sb.append(value);

		if (condition != null) {
			sb.append(" where ");
			sb.append(condition);
		}
		return sb;
	}
}
