/*
 * Models one column in a table definition: a column name, data type, constraints, default clause
 * and collation, each an optional child node that visitors walk and that prints as a single line
 * of text.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IColumnDefinition;

public class ColumnDefinition extends Expression implements IColumnDefinition {

	/**
	 * The constructor takes the data type before the column, the reverse of the printed order, so
	 * callers must pass the arguments in this order.
	 */
	public ColumnDefinition(Ast dataType, Ast column, Ast constraints, Ast defaultClause, Ast collation) {
		this.dataType = dataType;
		this.column = column;
		this.constraints = constraints;
		this.defaultClause = defaultClause;
		this.collation = collation;
	}

	public IAst getCollation() {
		return collation;
	}
	public IAst getColumn() {
		return column;
	}
	public IAst getConstraints() {
		return constraints;
	}
	public IAst getDataType() {
		return dataType;
	}
	public IAst getDefaultClause() {
		return defaultClause;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(dataType, visitor);
			acceptSingle(column, visitor);
			acceptSingle(constraints, visitor);
			acceptSingle(defaultClause, visitor);
			acceptSingle(collation, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * The column always prints first, as null when absent, and the other parts follow only when
	 * set: column id, type int and default 0 give id int default 0.
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append(column);
		if (dataType != null) {
			sb.append(' ');
			sb.append(dataType);
		}
		if (constraints != null) {
			sb.append(' ');
			sb.append(constraints);
		}
		if (defaultClause != null) {
			sb.append(" default ");
			sb.append(defaultClause);
		}
		if (collation != null) {
			sb.append(" collate ");
			sb.append(collation);
		}
		return sb;
	}

  public Ast column;
	public Ast dataType;
	public Ast defaultClause;
	public Ast constraints;
	public Ast collation;
}
