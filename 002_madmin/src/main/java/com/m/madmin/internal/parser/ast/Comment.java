/*
 * Holds the text of a comment in a node that extends Ast directly and prints the stored value
 * unchanged.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IComment;

public class Comment extends Ast implements IComment {

	public Comment(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	public void accept(AstVisitor visitor) {
		
	}

  public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append(value);
		return sb;
	}
	
	public String value;
}
