package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.IExpression;

/**
 * Abstract super class of the expression nodes. The parser marks a parenthesized expression as
 * sub-expression and stores the offsets of its parentheses in compoundStart and compoundEnd.
 */
public abstract class Expression extends Ast implements IExpression {

	public boolean isSubExpression() {
		return subExpression;
	}

	public int getCompoundStart() {
		return compoundStart;
	}

	public int getCompoundEnd() {
		return compoundEnd;
	}

	public boolean subExpression;
	public int compoundStart;
	public int compoundEnd;
}
