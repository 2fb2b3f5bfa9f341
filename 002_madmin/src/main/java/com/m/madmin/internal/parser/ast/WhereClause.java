/*
 * AST node for a where clause that wraps a single search condition, visited as its only child and
 * printed after the keyword "where".
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IWhereClause;

public class WhereClause extends Expression implements IWhereClause {

	/**
	 * Unlike the fields of the other nodes this one has package access, so only classes in this
	 * package can assign it directly.
	 */
	Ast searchCondition;

	public WhereClause(Ast searchCondition) {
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

	public StringBuffer appendStringRepresentation(StringBuffer sb, int offset) {
		sb.append("where ");
		sb.append(searchCondition);
		return sb;
	}

}
