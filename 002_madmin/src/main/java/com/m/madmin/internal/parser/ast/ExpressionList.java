package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IExpressionList;

/**
 * A list of expressions: the root of a parse, an IN value list, and the base of the order-by
 * clause and the query expression list.
 */
public class ExpressionList extends Expression implements IExpressionList {

	public ExpressionList(Ast[] expressions) {
		this.expressions = expressions;
	}

	public IAst[] getExpressions() {
		return expressions;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptArray(expressions, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * The expressions separated by ", " on one line, without parentheses.
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		appendArray(sb, expressions, ", ", 0);
		return sb;
	}

	public Ast[] expressions;
}
