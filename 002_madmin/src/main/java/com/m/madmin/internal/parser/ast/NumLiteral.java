/*
 * Holds a numeric literal as a double. It has no children, so accept only calls visit and then
 * endVisit.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.INumLiteral;

public class NumLiteral extends Expression implements INumLiteral {

	public NumLiteral(double val) {
		this.val = val;
	}

	public double getValue() {
		return val;
	}

	public void accept(AstVisitor visitor) {
		visitor.visit(this);
		visitor.endVisit(this);
	}

	/**
	 * Whole numbers print without a fraction, so 10 prints "10" and 1.5 prints "1.5".
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		// This check picks the integer form. A value outside the long range fails it and prints in
		// double notation, e.g. "1.0E20".
		if (val == (long) val) {
			sb.append((long) val);
		} else {
			sb.append(val);
		}
		return sb;
	}

	public double val;
}
