/*
 * Wraps the search condition of a having clause. The condition is its only child for visitors and
 * is printed after "having ".
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IHavingClause;

public class HavingClause extends Expression implements IHavingClause {

	public HavingClause(Ast searchCondition) {
		this.searchCondition = searchCondition;
	}

	public IAst getSearchCondition() {
		return searchCondition;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(searchCondition, visitor);
		}
		visitor.endVisit(this);
	}

	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append("having ");
		// The condition is appended as an object, so its string form decides all text after the
		// keyword.
		sb.append(searchCondition);
		return sb;
	}

	public Ast searchCondition;
}
