/*
 * Holds a character literal as its text and prints it verbatim; accepting it calls visit and then
 * endVisit on the visitor, since the node has no children.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.ICharLiteral;

public class CharLiteral extends Expression implements ICharLiteral {

	public CharLiteral(String val)
	{
		this.val = val;
	}

	public String getValue() {
		return val;
	}
	public void accept(AstVisitor visitor) {
		visitor.visit(this);
		visitor.endVisit(this);
	}
    public StringBuffer appendStringRepresentation(StringBuffer sb, int indent)
    {
    	sb.append(val);
    	return sb;
    }

    public String val;
}
