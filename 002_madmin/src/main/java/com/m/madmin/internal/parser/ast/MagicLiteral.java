package com.m.madmin.internal.parser.ast;

import com.m.madmin.internal.parser.Scanner;
import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IMagicLiteral;

/**
 * A keyword that stands for a value (null, true, false, current_date, ...). type is the token
 * code of the keyword.
 */
public class MagicLiteral extends Expression implements IMagicLiteral {

	public MagicLiteral(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void accept(AstVisitor visitor) {
		visitor.visit(this);
		visitor.endVisit(this);
	}

	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append(Scanner.getName(type));
		return sb;
	}

	public int type;
}
