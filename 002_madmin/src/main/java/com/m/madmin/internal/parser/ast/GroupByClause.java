/*
 * Group-by node that reuses its superclass's expression list for the grouping columns and adds
 * only the keyword when printed.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IGroupByClause;

/**
 * Group-by node whose expressions are the grouping column references.
 */
public class GroupByClause extends ExpressionList implements IGroupByClause {

	public GroupByClause(Ast[] columnRefList) {
		super(columnRefList);
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptArray(expressions, visitor);
		}
		visitor.endVisit(this);
	}

	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append("group by ");
		// The superclass writes the columns separated by ", ", which gives for example "group by
		// a, b".
		super.appendStringRepresentation(sb, indent);
		return sb;
	}
}
