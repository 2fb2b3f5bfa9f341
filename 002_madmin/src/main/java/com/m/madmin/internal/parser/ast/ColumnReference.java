/*
 * Models a select-list column as an optional value expression and a column name, with a flag that
 * records whether the as keyword was written.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IColumnReference;

public class ColumnReference extends Expression implements IColumnReference {

	public ColumnReference(Ast valueExp, boolean as, Ast columnName) {
		this.valueExp = valueExp;
		this.columnName = columnName;
		this.as = as;
	}
	
	public IAst getColumnName() {
		return columnName;
	}

	public IAst getValueExpression() {
		return valueExp;
	}

	public boolean isAlias() {
		return as;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(valueExp, visitor);
			acceptSingle(columnName, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * A value expression a+b and the name total print as a+b as total, or as a+b total when the
	 * flag is false; without a value expression only the name prints.
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		if (valueExp != null) {
			sb.append(valueExp);
      sb.append(as ? " as " : " ");
		}
		if (columnName != null) {
			sb.append(columnName);
		}
		return sb;
	}
	
	public Ast valueExp;
	public Ast columnName;
	boolean as;

}
